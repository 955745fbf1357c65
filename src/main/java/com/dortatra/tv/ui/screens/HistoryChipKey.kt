package com.dortatra.tv.ui.screens

/** A history chip's key: its position and term. */
internal val HistoryChipKey: (Int, String) -> Any = { i, t -> "hist-$i-$t" }
