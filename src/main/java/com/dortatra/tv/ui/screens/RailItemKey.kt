/*
 * Gives each rail index the key computed from idx and items[idx].
 */
package com.dortatra.tv.ui.screens

internal class RailItemKey(
	private val key: (Int, Any?) -> Any,
	private val items: List<Any?>,
) : (Int) -> Any {
	override fun invoke(idx: Int): Any = key(idx, items[idx])
}
