package com.dortatra.tv.ui

/**
 * Where the cloud search dialog ([CloudSearchOverlay]) stands.
 */
internal enum class Phase { PROMPT, SEARCHING, FOUND, FAILED }
