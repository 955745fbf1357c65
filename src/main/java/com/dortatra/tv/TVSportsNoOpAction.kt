package com.dortatra.tv

// Sports page callback that does nothing.
internal val TVSportsNoOpAction: () -> Unit = {}
