/*
 * Click handler that opens the request modal by setting its flag.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

class ShowRequestAction(private val showRequestModal: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showRequestModal.value = true }
}
