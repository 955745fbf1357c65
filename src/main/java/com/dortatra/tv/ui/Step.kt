package com.dortatra.tv.ui

/**
 * One line of the cloud search dialog's progress; [state] 0 waiting, 1 running, 2 done, 3 failed.
 * As a data class, equality compares all three fields.
 */
internal data class Step(val label: String, val detail: String?, val state: Int)
