/*
 * Click action that flips one category's lock in PinStore and refreshes the shared set of locked
 * ids.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.PinStore
import com.dortatra.tv.data.XtreamCategory

internal class ToggleCategoryLock(ctx: Context, cat: XtreamCategory, hasPin: MutableState<Boolean>, lockedIds: MutableState<Set<String>>) : () -> Unit {
  private final val ctx: Context

  private final val cat: XtreamCategory

  private final val hasPin: MutableState<Boolean>

  private final val lockedIds: MutableState<Set<String>>
  init {
    this.ctx = ctx
    this.cat = cat
    this.hasPin = hasPin
    this.lockedIds = lockedIds
  }

  override fun invoke() {
            // With no PIN set, the lock state does not change.
            if (!hasPin.value) return
            PinStore.toggleLock(ctx, cat.category_id)
            // Reloads the whole set from PinStore instead of editing it locally, keeping the UI
            // state equal to what is stored.
            lockedIds.value = PinStore.lockedCategoryIds(ctx)
        }
}
