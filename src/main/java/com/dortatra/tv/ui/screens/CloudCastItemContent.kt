/*
 * Shows one cast member as a CloudCastCard inside a lazy list item, and passes that same member to
 * onMember when the card is clicked.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudApi

internal class CloudCastItemContent(
    private val c: CloudApi.CastMember,
    private val onMember: (CloudApi.CastMember) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CloudCastCard(c = c, onClick = { onMember(c) })
    }
}
