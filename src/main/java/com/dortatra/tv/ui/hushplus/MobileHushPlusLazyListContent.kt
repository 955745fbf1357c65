/*
 * Appends the Hush Plus screen's rows to a lazy list in a fixed order: a hero, a headed list of
 * pillars, a headed list of coming-soon add-ons, then the trust and restore rows. Each entry is
 * its own lazy item, so it is composed only when scrolled near the viewport.
 */
package com.dortatra.tv.ui.hushplus

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Must be called inside a lazy list's content block; it only emits items and keeps no state of its
 * own.
 */
internal fun LazyListScope.MobileHushPlusLazyListContent() {
    // ── Hero ─────────────────────────────────────────────────────────
    item { HushPlusHero() }

    item { Spacer(Modifier.height(24.dp)) }

    item {
        Text(
            "WHAT'S INCLUDED",
            fontWeight = FontWeight.ExtraBold,
            fontSize = 12.sp,
            letterSpacing = 1.5.sp,
        )
        Spacer(Modifier.height(10.dp))
    }

    // ── Four pillars ─────────────────────────────────────────────────
    items(HushPlusContent.pillars, key = { it.title }) { pillar ->
        PillarRow(pillar)
        Spacer(Modifier.height(14.dp))
    }

    // ── Coming soon ──────────────────────────────────────────────────
    item {
        // This spacer adds to the 14.dp already left after the last pillar, so the gap before this
        // heading is wider than the gaps between pillars.
        Spacer(Modifier.height(10.dp))
        Text(
            "COMING SOON",
            fontWeight = FontWeight.ExtraBold,
            fontSize = 12.sp,
            letterSpacing = 1.5.sp,
        )
        Spacer(Modifier.height(10.dp))
    }
    // Titles are the item keys, so two add-ons or two pillars with the same title would make the
    // lazy list throw on the duplicate key.
    items(HushPlusContent.addons, key = { it.title }) { addon ->
        AddonRow(addon)
        Spacer(Modifier.height(10.dp))
    }

    // ── Trust row and restore link ───────────────────────────────────
    item {
        Spacer(Modifier.height(18.dp))
        TrustRow()
        Spacer(Modifier.height(18.dp))
        RestorePurchaseLink()
    }
}
