/*
 * Click action that advances a shared quality state with CloudPrefs.next and saves the result.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudPrefs

private class CycleCloudQuality(ctx: Context, cloudQuality: MutableState<String>) : () -> Unit {
  private final val ctx: Context

  private final val cloudQuality: MutableState<String>
  init {
    this.ctx = ctx
    this.cloudQuality = cloudQuality
  }

  override fun invoke() {
            cloudQuality.value = CloudPrefs.next(cloudQuality.value)
            // Reads the state after the assignment, so the saved quality is the new one.
            CloudPrefs.setDefaultQuality(ctx, cloudQuality.value)
        }
}
