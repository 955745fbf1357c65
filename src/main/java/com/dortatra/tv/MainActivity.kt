/*
 * Hosts the app's Compose screen and, while being created, starts the DVR poller, sync engine,
 * admin beacon and crash recording before showing DortaTraApp. Demo screen recording starts only
 * after the user accepts the system capture dialog, whose result goes to DemoController.
 */
package com.dortatra.tv

import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.dortatra.tv.data.AdminBeacon
import com.dortatra.tv.data.BootPhaseTracker
import com.dortatra.tv.data.DvrEventPoller
import com.dortatra.tv.data.EventLog
import com.dortatra.tv.data.SyncEngine
import com.dortatra.tv.demo.DemoController

class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate, so requestDemoRecordingPermission must not be called before that.
     */
    private lateinit var mediaProjectionLauncher: ActivityResultLauncher<Intent>

    fun requestDemoRecordingPermission() {
        // Returns without prompting when the projection service is unavailable.
        val mgr = getSystemService(MediaProjectionManager::class.java) ?: return
        mediaProjectionLauncher.launch(mgr.createScreenCaptureIntent())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BootPhaseTracker.mark(this, "main_oncreate_start")
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Keeps the display awake while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        DvrEventPoller.start(this)
        SyncEngine.start(this, lifecycleScope)
        AdminBeacon.start(this)
        EventLog.recordCrashes(this)
        // Registered during onCreate, before the activity starts, as the result API requires.
        mediaProjectionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
            if (res.resultCode == android.app.Activity.RESULT_OK && res.data != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DemoController.startRecording(applicationContext, res.resultCode, res.data!!)
            }
        }
        BootPhaseTracker.mark(this, "main_setContent")
        setContent { DortaTraApp() }
    }
}
