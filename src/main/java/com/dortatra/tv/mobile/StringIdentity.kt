/*
 * Function that returns the given string unchanged.
 */
package com.dortatra.tv.mobile

private object StringIdentity : (String) -> String {
    override fun invoke(value: String): String = value
}
