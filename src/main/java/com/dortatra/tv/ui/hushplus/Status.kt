/*
 * Four states; Active and Blocked carry the username and source, and only Blocked may carry a
 * reason.
 */
package com.dortatra.tv.ui.hushplus

internal sealed interface Status {
    data object NoAccount : Status
    data object Checking : Status
    data class Active(val xtreamUsername: String, val source: String) : Status
    data class Blocked(val xtreamUsername: String, val source: String, val reason: String?) : Status
}
