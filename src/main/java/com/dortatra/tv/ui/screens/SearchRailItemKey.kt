/*
 * Builds each rail key as mediaType-tmdbId-idx; the idx suffix keeps keys distinct when the same
 * item appears twice.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

internal val SearchRailItemKey: (Int, CloudApi.Item) -> Any = { idx, it -> "${it.mediaType}-${it.tmdbId}-$idx" }
