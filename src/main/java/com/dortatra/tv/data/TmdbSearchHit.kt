/*
 * Holds one search result whose snake_case property names match its JSON keys; a generated Moshi
 * adapter reads it, and each absent key takes its default.
 */
package com.dortatra.tv.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TmdbSearchHit(
    val id: Int = 0,
    val title: String? = null,
    val name: String? = null,
    val original_title: String? = null,
    val original_name: String? = null,
    val release_date: String? = null,
    val first_air_date: String? = null,
    val popularity: Double = 0.0,
    val backdrop_path: String? = null,
    val poster_path: String? = null,
    val overview: String = "",
)
