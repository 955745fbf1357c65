/*
 * Renders one row of streaming-service tiles for each lazy-list index, giving every tile an equal
 * share of the row width and its own click handler built from the shared kind, controller and
 * playlist id.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.dortatra.tv.ui.screens.home.StreamingService

class StreamingServicesItems(
    private val items: List<IndexedValue<List<StreamingService>>>,
    private val kind: String,
    private val nav: NavController,
    private val playlistId: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Only the value of the indexed pair is used, and the index it carries is ignored.
        val services = items[index].value
        Row(Modifier.fillMaxWidth().padding(12.dp, 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top) {
            for (service in services) {
                // Equal weights give two services half the width each and three a third each.
                SsTile(service, Modifier.weight(1f), StreamingServiceClick(kind, nav, playlistId, service))
            }
            // A lone tile keeps half the row width.
            if (services.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}
