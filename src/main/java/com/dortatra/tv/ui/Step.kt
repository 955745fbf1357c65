package com.dortatra.tv.ui

/**
 * Private at top level, so usable only in this file; as a data class, equality compares all three
 * fields.
 */
private data class Step(val label: String, val detail: String?, val state: Int)
