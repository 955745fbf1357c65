package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudProgressStore

/** List key for a cloud Continue-Watching card. */
internal fun cloudCwKey(entry: CloudProgressStore.Entry): Any = "ccw-${entry.key}"
