package com.dortatra.tv.data

/** Recently watched live channels. */
object RecentChannelStore {
    /** What a history tile shows of a channel. */
    data class Meta(val name: String, val poster: String?)
}
