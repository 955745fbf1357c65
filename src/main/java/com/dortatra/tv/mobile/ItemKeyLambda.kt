/*
 * Keys a grid item by tmdbId and index, so tmdbId 550 at index 3 gives "550-3".
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

private val ItemKeyLambda = { i: Int, it: CloudApi.Item -> "${it.tmdbId}-$i" }
