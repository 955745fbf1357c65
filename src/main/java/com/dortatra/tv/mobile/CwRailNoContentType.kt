/*
 * Content-type lambda that ignores its argument and always returns null.
 */
package com.dortatra.tv.mobile

object CwRailNoContentType : (Any?) -> Nothing? {
    override fun invoke(o: Any?): Nothing? = null
}
