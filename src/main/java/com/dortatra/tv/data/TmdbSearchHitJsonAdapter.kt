/*
 * Converts TmdbSearchHit to and from JSON objects with Moshi by matching keys against a fixed name
 * table and handing each value to a per-type adapter. fromJson records which of the eleven keys
 * appeared in a bitmask. It then builds the object either through the primary constructor or
 * through a reflected defaults-aware constructor that is cached in a shared field. toJson writes
 * all eleven keys in the same order as the table.
 */
package com.dortatra.tv.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [TmdbSearchHit].
 */
class TmdbSearchHitJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbSearchHit>() {

    /**
     * The position of each name is the index that selectName returns, so it must match both the
     * branch numbers and the mask bits in fromJson.
     */
    private val options = JsonReader.Options.of(
        "id", "title", "name", "original_title", "original_name",
        "release_date", "first_air_date", "popularity",
        "backdrop_path", "poster_path", "overview",
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "popularity")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "overview")

    /**
     * If two threads race on the first defaulted parse, each may look up the constructor; the last
     * store wins, and later calls reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbSearchHit>? = null

    /**
     * A repeated key overwrites the earlier value, and its bit is already cleared, so duplicates
     * do not affect which constructor is chosen.
     */
    override fun fromJson(reader: JsonReader): TmdbSearchHit {
        var id: Int? = 0
        var title: String? = null
        var name: String? = null
        var originalTitle: String? = null
        var originalName: String? = null
        var releaseDate: String? = null
        var firstAirDate: String? = null
        // These placeholder values only matter on the slow path, where the set bit makes the
        // constructor substitute the declared default anyway.
        var popularity: Double? = 0.0
        var backdropPath: String? = null
        var posterPath: String? = null
        var overview: String? = null
        // All bits start set; bit n is cleared when the key at options index n is read. A set bit
        // means the parameter is absent and should take its Kotlin default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit JSON null is rejected only for id, popularity and overview, because
                // their properties are non-null; the string fields accept null.
                0 -> { id = intAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0b1.inv() }
                1 -> { title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b10.inv() }
                2 -> { name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b100.inv() }
                3 -> { originalTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b1000.inv() }
                4 -> { originalName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b10000.inv() }
                5 -> { releaseDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b100000.inv() }
                6 -> { firstAirDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b1000000.inv() }
                7 -> { popularity = doubleAdapter.fromJson(reader)
                    if (popularity == null) throw Util.unexpectedNull("popularity", "popularity", reader)
                    mask = mask and 0b10000000.inv() }
                8 -> { backdropPath = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b100000000.inv() }
                9 -> { posterPath = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b1000000000.inv() }
                10 -> { overview = stringAdapter.fromJson(reader)
                    if (overview == null) throw Util.unexpectedNull("overview", "overview", reader)
                    mask = mask and 0b10000000000.inv() }
            }
        }
        reader.endObject()

        // Clearing the low eleven bits of -1 gives -2048. For example, a body with only "id"
        // leaves the mask at -2, so ten parameters still need their defaults.
        if (mask == -0b100000000000) {
            // Fast path: every field present, call the primary ctor.
            return TmdbSearchHit(
                id!!, title, name, originalTitle, originalName,
                releaseDate, firstAirDate, popularity!!,
                backdropPath, posterPath, overview!!,
            )
        }

        // Some fields defaulted — route through the synthetic
        // DEFAULT_CONSTRUCTOR_MARKER overload so Kotlin's default-arg
        // mechanism applies. Cached after the first hit.
        val ctor = constructorRef ?: TmdbSearchHit::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java, String::class.java,
            String::class.java, String::class.java,
            String::class.java, String::class.java,
            Double::class.javaPrimitiveType,
            String::class.java, String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType, // masks
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // The trailing null fills the marker parameter. A missing overview is passed as null here,
        // and its set bit makes the constructor use "" instead.
        return ctor.newInstance(
            id, title, name, originalTitle, originalName,
            releaseDate, firstAirDate, popularity,
            backdropPath, posterPath, overview,
            mask, null,
        )
    }

    /**
     * Output key order follows the options table, so the written JSON can be read back by
     * fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbSearchHit?) {
        if (value_ == null) {
            // A null value is rejected here; wrapping this adapter with nullSafe() writes a JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("title"); nullableStringAdapter.toJson(writer, value_.title)
        writer.name("name"); nullableStringAdapter.toJson(writer, value_.name)
        writer.name("original_title"); nullableStringAdapter.toJson(writer, value_.original_title)
        writer.name("original_name"); nullableStringAdapter.toJson(writer, value_.original_name)
        writer.name("release_date"); nullableStringAdapter.toJson(writer, value_.release_date)
        writer.name("first_air_date"); nullableStringAdapter.toJson(writer, value_.first_air_date)
        writer.name("popularity"); doubleAdapter.toJson(writer, value_.popularity)
        writer.name("backdrop_path"); nullableStringAdapter.toJson(writer, value_.backdrop_path)
        writer.name("poster_path"); nullableStringAdapter.toJson(writer, value_.poster_path)
        writer.name("overview"); stringAdapter.toJson(writer, value_.overview)
        writer.endObject()
    }

    /**
     * Used as the adapter's text form, for example when it is logged or printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(TmdbSearchHit)"
}
