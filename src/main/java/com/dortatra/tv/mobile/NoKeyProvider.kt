package com.dortatra.tv.mobile

/**
 * Key function that yields null for every value, so no key is given.
 */
private object NoKeyProvider : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
