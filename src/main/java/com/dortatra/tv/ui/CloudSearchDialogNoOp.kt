package com.dortatra.tv.ui

// Callback for the cloud search dialog that does nothing.
internal object CloudSearchDialogNoOp : () -> Unit {
    /**
     * Empty body, for places that need a () -> Unit but want no action.
     */
    override fun invoke() {
    }
}
