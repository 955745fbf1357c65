/*
 * A private singleton callback whose invoke does nothing when called.
 */
package com.dortatra.tv.mobile

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
