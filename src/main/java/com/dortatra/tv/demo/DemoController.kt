/*
 * Records the screen to an MP4 file. `startRecording` first prepares a MediaRecorder that takes
 * frames from its own surface. It then turns the caller's screen-capture grant (resultCode and
 * Intent) into a MediaProjection and mirrors the display into a virtual display drawn onto that
 * surface. Only then does it start recording. The recorder, display and projection are kept until
 * `stopRecording`, which finalizes the file and releases all three. `phase` moves from IDLE to
 * RECORDING, then to SAVED or FAILED.
 */
package com.dortatra.tv.demo

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File

/**
 * Screen-recording demo: records the app's screen to an MP4 clip in the app's files folder
 * through MediaProjection.
 */
object DemoController {
    enum class Phase { IDLE, RECORDING, SAVED, FAILED }

    private val _phase = MutableStateFlow(Phase.IDLE)
    private val _outputPath = MutableStateFlow<String?>(null)
    private val _uploadStatus = MutableStateFlow<String?>(null)
    val phase: StateFlow<Phase> = _phase
    /** The last clip's file. */
    val outputPath: StateFlow<String?> = _outputPath
    /** Where the last clip went; clips are kept on the device. */
    val uploadStatus: StateFlow<String?> = _uploadStatus

    private var projection: MediaProjection? = null
    private var recorder: MediaRecorder? = null
    private var display: VirtualDisplay? = null

    @RequiresApi(Build.VERSION_CODES.Q)
    fun startRecording(ctx: Context, resultCode: Int, data: Intent) {
        // A second start while recording is ignored, so the running clip is not replaced.
        if (_phase.value == Phase.RECORDING) return
        val metrics = ctx.resources.displayMetrics
        // Falls back to internal storage when external storage is unavailable. The name carries
        // the start time in milliseconds.
        val file = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "demo-${System.currentTimeMillis()}.mp4")
        try {
            val rec = MediaRecorder(ctx).apply {
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                // The clip uses the screen's own pixel size, for example 1920×1080 at 30 fps and 6
                // Mbit/s.
                setVideoSize(metrics.widthPixels, metrics.heightPixels)
                setVideoFrameRate(30)
                setVideoEncodingBitRate(6_000_000)
                setOutputFile(file.absolutePath)
                // The recorder must be prepared before its surface exists to hand to the virtual
                // display.
                prepare()
            }
            // Both `error` calls throw into the catch below, which sets FAILED.
            val mgr = ctx.getSystemService(MediaProjectionManager::class.java) ?: error("no media projection")
            val proj = mgr.getMediaProjection(resultCode, data) ?: error("projection refused")
            display = proj.createVirtualDisplay(
                "demo", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, rec.surface, null, null,
            )
            // Recording starts only after the display is attached, so the clip begins with real
            // frames.
            rec.start()
            recorder = rec
            projection = proj
            _outputPath.value = file.absolutePath
            _uploadStatus.value = null
            _phase.value = Phase.RECORDING
        } catch (t: Throwable) {
            Log.w("DemoController", "start failed: ${t.message}")
            release()
            _phase.value = Phase.FAILED
        }
    }

    fun stopRecording(ctx: Context) {
        if (_phase.value != Phase.RECORDING) return
        // `stop` throws when no valid data was recorded, for example after a very short clip. That
        // failure becomes FAILED, with no status text.
        val ok = runCatching { recorder?.stop() }.isSuccess
        release()
        _phase.value = if (ok) Phase.SAVED else Phase.FAILED
        _uploadStatus.value = if (ok) "Saved on this device" else null
    }

    private fun release() {
        // Each release runs in its own `runCatching`, so one failing step does not skip the
        // others.
        runCatching { recorder?.release() }
        runCatching { display?.release() }
        runCatching { projection?.stop() }
        recorder = null
        display = null
        projection = null
    }
}
