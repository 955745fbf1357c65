package com.dortatra.tv.mobile

import com.dortatra.tv.data.WatchProgressStore

/** List key for a Continue-Watching card. */
internal fun watchCwKey(e: WatchProgressStore.Entry): Any = "cw-${e.kind}-${e.streamId}"
