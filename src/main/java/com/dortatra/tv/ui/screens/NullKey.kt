/*
 * A key function that returns null for every item it receives.
 */
package com.dortatra.tv.ui.screens

public object NullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
