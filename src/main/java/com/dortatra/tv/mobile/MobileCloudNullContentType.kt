/*
 * Returns null for any input, so every item shares one content type.
 */
package com.dortatra.tv.mobile

private object MobileCloudNullContentType : (Any?) -> Nothing? {
    override fun invoke(input: Any?): Nothing? = null
}
