package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

/**
 * Each index renders one rail as a MobileTrueCrimeRow for the given playlist.
 */
class MobileTrueCrimeRailItemContent(
	private val items: List<CloudApi.TrueCrimeRail>,
	private val nav: NavController,
	private val playlistId: String
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
	override fun invoke(
		scope: LazyItemScope,
		index: Int,
		composer: Composer,
		changed: Int
	) {
		var rail: CloudApi.TrueCrimeRail? = null
		var `$changed` = changed
		sourceInformation(composer, "C188@8866L26:LazyDsl.kt#428nma")
		var `$dirty` = `$changed`
		if ((`$changed` and 0x6) == 0) {
			`$dirty` = `$dirty` or (if (composer.changed(scope)) 0x4 else 0x2)
		}
		if ((`$changed` and 0x30) == 0) {
			`$dirty` = `$dirty` or (if (composer.changed(index)) 0x20 else 0x10)
		}
		// The body is skipped only when the flags mark scope and index unchanged and the composer
		// allows skipping.
		if ((`$dirty` and 0x93) == 0x92 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			if (isTraceInProgress()) {
				traceEventStart(-1091073711, `$dirty`, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)")
			}
			// The rail is read only when the body runs, so the skip path touches no list element.
			rail = items.get(index)
			composer.startReplaceGroup(391410573)
			MobileTrueCrimeRow(
				rail,
				nav,
				playlistId,
				composer,
				0x0
			)
			composer.endReplaceGroup()
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		}
	}
}
