package com.dortatra.tv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.dortatra.tv.data.CloudApi

/**
 * Global holder for the pending first-play cloud search request. Callers
 * open it with [open]; whoever shows the dialog observes [pending] and
 * clears it with [dismiss].
 */
object CloudSearchGate {

    class Pending(
        val req: CloudPlay.Request,
        val cachedCloud: Boolean,
        val onOk: (CloudApi.PlayResult) -> Unit,
        val onError: (String) -> Unit,
        val onCancel: () -> Unit,
    ) {
        // Distinguishes one pending request from the next.
        val id: Long = System.nanoTime()
    }

    /**
     * Compose state, so observers recompose on change; null means nothing is pending and at most
     * one request is held.
     */
    val pending: MutableState<Pending?> = mutableStateOf(null)

    fun open(
        req: CloudPlay.Request,
        cachedCloud: Boolean,
        onOk: (CloudApi.PlayResult) -> Unit,
        onError: (String) -> Unit,
        onCancel: () -> Unit,
    ) {
        // Replaces any earlier pending request without calling its onCancel, so only the newest
        // request can be shown or answered.
        pending.value = Pending(req, cachedCloud, onOk, onError, onCancel)
    }

    fun dismiss() {
        pending.value = null
    }
}
