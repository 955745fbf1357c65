/*
 * Uses each string itself, unchanged, as its own list key.
 */
package com.dortatra.tv.mobile

internal object ItemKeyIdentity : (String) -> Any {
    override fun invoke(it: String): Any = it
}
