package com.dortatra.tv.ui.player.autoplay

/** The up-next stages near the end of an episode, from nothing shown to the switch itself. */
enum class AutoplayStage { HIDDEN, PREVIEW, PREVIEW_FOCUSED, OVERLAY, COUNTDOWN, TRANSITION }
