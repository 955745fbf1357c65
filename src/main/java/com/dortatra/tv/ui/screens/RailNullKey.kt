/*
 * Returns null for every index, but only after reading items[idx], so an out-of-range index still
 * throws.
 */
package com.dortatra.tv.ui.screens

private class RailNullKey(private val items: List<Any?>) : (Int) -> Any? {
	override fun invoke(idx: Int): Any? { items[idx] ; return null }
}
