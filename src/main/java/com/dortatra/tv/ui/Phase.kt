package com.dortatra.tv.ui

/**
 * Private at top level, so usable only inside this file.
 */
private enum class Phase { PROMPT, SEARCHING, FOUND, FAILED }
