/*
 * Reads and writes TmdbService.PersonDetail as a JSON object. fromJson reads each known key with a
 * shared Int, String or nullable-String delegate and records which of the eight keys appeared by
 * clearing bits in mask0. If all eight appear, it calls the primary constructor. Otherwise it
 * looks up Kotlin's default-arguments constructor by reflection, caches it, and passes it the mask
 * so that absent properties get their defaults. toJson writes the same keys in order.
 */
package com.dortatra.tv.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbService_PersonDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TmdbService.PersonDetail>() {
  /**
   * A name's position in this list fixes both its selectName case and its mask0 bit, so the two
   * must stay aligned when editing.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "biography",
      "profile_path", "known_for_department", "birthday", "deathday", "place_of_birth")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * This delegate accepts explicit nulls and serves the six optional fields, biography through
   * place_of_birth.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "biography")

  @Volatile
  private var constructorRef: Constructor<TmdbService.PersonDetail>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("TmdbService.PersonDetail").append(')') }

  override fun fromJson(reader: JsonReader): TmdbService.PersonDetail {
    var id: Int? = 0
    var name: String? = null
    var biography: String? = null
    var profilePath: String? = null
    var knownForDepartment: String? = null
    var birthday: String? = null
    var deathday: String? = null
    var placeOfBirth: String? = null
    // Bit n stays set until the key at options index n is read; for example, reading only id and
    // name leaves 0xfffffffc.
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
          // name is the only non-null string here, so a JSON null for it fails the parse instead
          // of being kept.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          biography = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          profilePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          knownForDepartment = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          birthday = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          deathday = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          placeOfBirth = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffff00 means bits 0 to 7 were all cleared, so every key was read and the non-null locals
    // hold parsed values.
    return if (mask0 == 0xffffff00.toInt()) {
      TmdbService.PersonDetail(
        id = id!!,
        name = name!!,
        biography = biography,
        profile_path = profilePath,
        known_for_department = knownForDepartment,
        birthday = birthday,
        deathday = deathday,
        place_of_birth = placeOfBirth
      )
    } else {
      // The parameter list mirrors the eight property types, then the Int mask and marker type; if
      // the properties change order or type, this list must follow, or getDeclaredConstructor
      // throws NoSuchMethodException.
      val localConstructor = this.constructorRef ?:
          TmdbService.PersonDetail::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 makes the constructor ignore arguments whose bit is still set, such as the zero
      // placeholder for a missing id, and use defaults for them instead.
      localConstructor.newInstance(
          id,
          name,
          biography,
          profilePath,
          knownForDepartment,
          birthday,
          deathday,
          placeOfBirth,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all eight keys in options order; a null PersonDetail throws rather than producing JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value_: TmdbService.PersonDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("biography")
    nullableStringAdapter.toJson(writer, value_.biography)
    writer.name("profile_path")
    nullableStringAdapter.toJson(writer, value_.profile_path)
    writer.name("known_for_department")
    nullableStringAdapter.toJson(writer, value_.known_for_department)
    writer.name("birthday")
    nullableStringAdapter.toJson(writer, value_.birthday)
    writer.name("deathday")
    nullableStringAdapter.toJson(writer, value_.deathday)
    writer.name("place_of_birth")
    nullableStringAdapter.toJson(writer, value_.place_of_birth)
    writer.endObject()
  }
}
