package com.dortatra.tv.data

/** One Xtream account: the panel's [host] with the user's credentials. */
data class Playlist(
    val id: String,
    val name: String,
    val host: String,
    val username: String,
    val password: String,
)
