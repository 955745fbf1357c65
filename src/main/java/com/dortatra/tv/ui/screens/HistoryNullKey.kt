package com.dortatra.tv.ui.screens

// contentType: always null (only idx's bounds are checked).
private class HistoryNullKey(private val items: List<Any?>) : (Int) -> Any? {
	/**
	 * Reads items[idx] only so that an out-of-range idx still throws.
	 */
	override fun invoke(idx: Int): Any? { items[idx] ; return null }
}
