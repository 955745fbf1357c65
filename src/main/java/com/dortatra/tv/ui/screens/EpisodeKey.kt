package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

import com.dortatra.tv.data.CloudApi

// List key for an episode, unique within the currently selected season.
internal fun episodeKey(selectedSeason: MutableState<Int?>): (CloudApi.Episode) -> String =
    { ep -> "ep-${selectedSeason.value}-${ep.number}" }
