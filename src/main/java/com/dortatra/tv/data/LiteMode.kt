package com.dortatra.tv.data

import androidx.compose.runtime.compositionLocalOf

/** True inside the Lite ("mate") app mode. */
val localIsLiteMode = compositionLocalOf { false }
