/*
 * Converts JSON objects to and from TmdbService.PersonCredit. fromJson reads each key once,
 * matches it by its position in options, and reads the value through one of four shared delegate
 * adapters. For each key read, it clears one bit of mask0. The final mask decides between two
 * paths: call the primary constructor directly, or call Kotlin's default-arguments constructor,
 * which is found by reflection, cached in constructorRef, and fills absent keys with their
 * defaults. toJson writes the same twelve keys in the same order.
 */
package com.dortatra.tv.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbService_PersonCreditJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TmdbService.PersonCredit>() {
  /**
   * A name's index here is both its selectName case number in fromJson and the mask0 bit it
   * clears, so inserting or reordering a name means renumbering the cases and masks too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "media_type", "title",
      "name", "release_date", "first_air_date", "poster_path", "backdrop_path", "character",
      "popularity", "vote_count", "episode_count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "media_type")

  /**
   * Unlike stringAdapter, this delegate passes an explicit JSON null through, so the optional
   * fields read with it need no null check.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "popularity")

  @Volatile
  private var constructorRef: Constructor<TmdbService.PersonCredit>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("TmdbService.PersonCredit").append(')') }

  override fun fromJson(reader: JsonReader): TmdbService.PersonCredit {
    var id: Int? = 0
    var mediaType: String? = null
    var title: String? = null
    var name: String? = null
    var releaseDate: String? = null
    var firstAirDate: String? = null
    var posterPath: String? = null
    var backdropPath: String? = null
    var character: String? = null
    var popularity: Double? = 0.0
    var voteCount: Int? = 0
    var episodeCount: Int? = 0
    // All bits start set, and reading the key at options index n clears bit n. For example, id
    // clears bit 0 (0xfffffffe) and episode_count clears bit 11 (0xfffff7ff). A repeated key
    // overwrites its local and clears an already cleared bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          mediaType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("media_type",
              "media_type", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit null still clears the bit, so a present null title replaces any default.
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          releaseDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          firstAirDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          posterPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          backdropPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // Although character is a string like title and name, it is non-null, so a JSON null
          // here fails the parse.
          character = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("character",
              "character", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          popularity = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("popularity",
              "popularity", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          voteCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vote_count",
              "vote_count", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          episodeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episode_count",
              "episode_count", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xfffff000 is -1 with the low twelve bits cleared, meaning every key was read, so each
    // non-null local holds a parsed value and the !! assertions hold.
    return if (mask0 == 0xfffff000.toInt()) {
      TmdbService.PersonCredit(
        id = id!!,
        media_type = mediaType!!,
        title = title,
        name = name,
        release_date = releaseDate,
        first_air_date = firstAirDate,
        poster_path = posterPath,
        backdrop_path = backdropPath,
        character = character!!,
        popularity = popularity!!,
        vote_count = voteCount!!,
        episode_count = episodeCount!!
      )
    } else {
      // This is Kotlin's synthetic default-arguments constructor: the twelve property types in
      // declaration order, then an Int bitmask and the marker type. A change to the properties
      // must be mirrored here, or the lookup throws.
      val localConstructor = this.constructorRef ?:
          TmdbService.PersonCredit::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Each set bit tells the constructor to ignore that argument and use the parameter's
      // default. For example, with only id and media_type present, the mask is 0xfffffffc and the
      // other ten properties take defaults. The trailing null fills the marker slot.
      localConstructor.newInstance(
          id,
          mediaType,
          title,
          name,
          releaseDate,
          firstAirDate,
          posterPath,
          backdropPath,
          character,
          popularity,
          voteCount,
          episodeCount,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property in options order with the same delegates; a null value throws, so
   * nullable positions need this adapter wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: TmdbService.PersonCredit?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("media_type")
    stringAdapter.toJson(writer, value_.media_type)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("release_date")
    nullableStringAdapter.toJson(writer, value_.release_date)
    writer.name("first_air_date")
    nullableStringAdapter.toJson(writer, value_.first_air_date)
    writer.name("poster_path")
    nullableStringAdapter.toJson(writer, value_.poster_path)
    writer.name("backdrop_path")
    nullableStringAdapter.toJson(writer, value_.backdrop_path)
    writer.name("character")
    stringAdapter.toJson(writer, value_.character)
    writer.name("popularity")
    doubleAdapter.toJson(writer, value_.popularity)
    writer.name("vote_count")
    intAdapter.toJson(writer, value_.vote_count)
    writer.name("episode_count")
    intAdapter.toJson(writer, value_.episode_count)
    writer.endObject()
  }
}
