/*
 * Wraps a confirm-exit-or-pop callback as a no-argument function object that forwards each call
 * unchanged.
 */
package com.dortatra.tv.mobile

private class ConfirmExitAction(
    private val confirmExitOrPop: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        confirmExitOrPop()
    }
}
