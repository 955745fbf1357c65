package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudProgressStore

/**
 * Lazy-list key for a continue-watching tile: the entry's own key.
 */
internal object CwRailItemKey : (CloudProgressStore.Entry) -> Any {
    /**
     * Compose lazy lists throw on duplicate keys, so entry keys must be unique within the rail.
     */
    override fun invoke(it: CloudProgressStore.Entry): Any = it.key
}
