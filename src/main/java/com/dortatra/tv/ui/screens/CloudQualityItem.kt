/*
 * Renders a settings card that moves the preferred cloud stream quality to the next value on each
 * click. The value lives in remembered Compose state seeded from CloudPrefs, so the subtitle
 * recomposes at once while each new value is also written back through CloudPrefs.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dortatra.tv.data.CloudPrefs

internal class CloudQualityItem(ctx: Context) {
  private final val ctx: Context
  init {
    this.ctx = ctx
  }

  @Composable
  operator fun LazyItemScope.invoke() {
            // ☁ Cloud: preferred stream quality, saved through CloudPrefs.
            var cloudQuality by remember { mutableStateOf(CloudPrefs.defaultQuality(ctx)) }
            SettingsCard(
                title    = "Cloud stream quality",
                subtitle = "Preferred quality for ☁ Cloud playback — currently ${CloudPrefs.label(cloudQuality)}",
                icon     = { Icon(Icons.Default.Settings, contentDescription = null) },
                onClick  = {
                    cloudQuality = CloudPrefs.next(cloudQuality)
                    CloudPrefs.setDefaultQuality(ctx, cloudQuality)
                },
            )
        }
}
