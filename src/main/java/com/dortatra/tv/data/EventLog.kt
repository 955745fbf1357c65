package com.dortatra.tv.data

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Tagged user events for the device log, the last [KEEP] of them also kept for the diagnostics
 * screen, and the crash log: the stack trace of the last crash, written as the app goes down.
 */
object EventLog {
    private const val KEEP = 50
    private val recent = ArrayDeque<String>()
    @Volatile private var crashFile: File? = null

    fun log(tag: String, message: String) {
        Log.i("EventLog/$tag", message)
        synchronized(recent) {
            recent.addLast("$tag: $message")
            if (recent.size > KEEP) recent.removeFirst()
        }
    }

    /** The events kept, oldest first. */
    fun recent(): List<String> = synchronized(recent) { recent.toList() }

    /** From now on an uncaught exception is written to the crash log before the app goes down. */
    fun recordCrashes(ctx: Context) {
        val installed = crashFile != null
        crashFile = File(ctx.applicationContext.filesDir, "crash.txt")
        if (installed) return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            runCatching { crashFile?.writeText("${java.util.Date()} on ${thread.name}\n${Log.getStackTraceString(e)}") }
            previous?.uncaughtException(thread, e)
        }
    }

    /** The last crash's report, or null when none is recorded. */
    fun crashLog(ctx: Context): String? = File(ctx.filesDir, "crash.txt").takeIf { it.exists() }?.readText()

    fun clearCrashLog(ctx: Context) {
        File(ctx.filesDir, "crash.txt").delete()
    }
}
