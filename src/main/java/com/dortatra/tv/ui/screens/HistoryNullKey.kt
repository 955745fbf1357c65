package com.dortatra.tv.ui.screens

// contentType: πάντα null (μόνο έλεγχος ορίων του idx).
private class HistoryNullKey(private val items: List<Any?>) : (Int) -> Any? {
	/**
	 * Reads items[idx] only so that an out-of-range idx still throws.
	 */
	override fun invoke(idx: Int): Any? { items[idx] ; return null }
}
