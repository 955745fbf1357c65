/*
 * Click handler that writes its fixed term into the shared query state.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

internal class SetQueryAction(private val term: String, private val queryDelegate: MutableState<String>) : () -> Unit {
    override fun invoke() {
        queryDelegate.value = term
    }
}
