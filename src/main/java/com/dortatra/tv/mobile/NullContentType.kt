/*
 * Gives every string the same null content type, whatever its text.
 */
package com.dortatra.tv.mobile

private object NullContentType : (String) -> Nothing? {
    override fun invoke(item: String): Nothing? = null
}
