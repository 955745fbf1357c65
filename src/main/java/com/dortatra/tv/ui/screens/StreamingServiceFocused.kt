/*
 * Stores each service it receives in focusedSsSeries. The state's type allows null, and it keeps
 * only the latest service.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.ui.screens.home.StreamingService

internal class StreamingServiceFocused(private val focusedSsSeries: MutableState<StreamingService?>) : Function1<StreamingService, Unit> {
    override fun invoke(service: StreamingService) {
        focusedSsSeries.value = service
    }
}
