package com.dortatra.tv.data

import android.util.Log

/** Tagged user events for the device log. */
object EventLog {
    fun log(tag: String, message: String) {
        Log.i("EventLog/$tag", message)
    }
}
