package com.dortatra.tv.mobile

/** Default content type for the Body list items: always null. */
private val BodyItemsNoContentType: (Any?) -> Any? = { null }
