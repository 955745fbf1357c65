package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.TmdbCastMember

/** Item key for a cast entry; the index keeps keys unique when ids repeat. */
internal fun castKey(i: Int, c: TmdbCastMember) = "cast-${c.id}-$i"
