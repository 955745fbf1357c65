package com.dortatra.tv.ui.screens

/** Κλειδί chip ιστορικού: θέση + όρος. */
internal val HistoryKeyLambda: (Int, String) -> Any = { i, t -> "hist-$i-$t" }
