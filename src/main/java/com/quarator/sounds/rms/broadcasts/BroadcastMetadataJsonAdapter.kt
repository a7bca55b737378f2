/*
 * Converts BroadcastMetadata to and from a JSON object with Moshi, handing each field to an
 * adapter looked up once at construction. Reading matches keys by their index in a fixed name
 * table, holds values in nullable locals and builds the object only after the closing brace, so
 * keys may come in any order and unknown keys are skipped. Writing emits all ten keys in one fixed
 * order.
 */
package com.quarator.sounds.rms.broadcasts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.net.URL
import java.util.Date

internal class BroadcastMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<BroadcastMetadata>() {
  /**
   * The index of each name here is what selectName returns, so this order must stay in step with
   * branches 0 to 9 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pid", "urn", "start", "end",
      "serviceId", "duration", "primaryTitle", "secondaryTitle", "tertiaryTitle", "imageURL")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "pid")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(),
      "start")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "duration")

  /**
   * Uses the same String lookup as stringAdapter, but is typed nullable so the two optional titles
   * store a null result instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "secondaryTitle")

  private val urlAdapter: JsonAdapter<URL> = moshi.adapter<URL>(URL::class.java, emptySet(),
      "imageURL")

  /**
   * A key that is present with JSON null fails at once through unexpectedNull, while an absent key
   * fails only after the whole object is read, through missingProperty; a repeated key keeps its
   * last value. Example: {"pid":null} fails on pid inside the loop, but {} fails on pid when the
   * object is built.
   */
  override fun fromJson(reader: JsonReader): BroadcastMetadata {
    var pid: String? = null
    var urn: String? = null
    var start: Date? = null
    var end: Date? = null
    var serviceId: String? = null
    var duration: Int? = null
    var primaryTitle: String? = null
    var secondaryTitle: String? = null
    var tertiaryTitle: String? = null
    var imageURL: URL? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // On a match selectName consumes the name; on -1 the name is still pending, which is why the
      // unknown-key branch skips the name before the value.
      when (reader.selectName(options)) {
        0 -> pid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pid", "pid", reader)
        1 -> urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
        2 -> start = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
            reader)
        3 -> end = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
        4 -> serviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceId",
            "serviceId", reader)
        5 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        6 -> primaryTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryTitle",
            "primaryTitle", reader)
        // An absent or null optional title ends up as null, with no error.
        7 -> secondaryTitle = nullableStringAdapter.fromJson(reader)
        8 -> tertiaryTitle = nullableStringAdapter.fromJson(reader)
        9 -> imageURL = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageURL",
            "imageURL", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked in argument order, so if urn and end are both absent the error
    // names urn.
    return BroadcastMetadata(
        pid = pid ?: throw Util.missingProperty("pid", "pid", reader),
        urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
        start = start ?: throw Util.missingProperty("start", "start", reader),
        end = end ?: throw Util.missingProperty("end", "end", reader),
        serviceId = serviceId ?: throw Util.missingProperty("serviceId", "serviceId", reader),
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        primaryTitle = primaryTitle ?: throw Util.missingProperty("primaryTitle", "primaryTitle",
            reader),
        secondaryTitle = secondaryTitle,
        tertiaryTitle = tertiaryTitle,
        imageURL = imageURL ?: throw Util.missingProperty("imageURL", "imageURL", reader)
    )
  }

  /**
   * The value type is non-null, so a null here is a caller error; wrapping this adapter with
   * nullSafe() gives one that writes null instead.
   */
  override fun toJson(writer: JsonWriter, value: BroadcastMetadata?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pid")
    stringAdapter.toJson(writer, value.pid)
    writer.name("urn")
    stringAdapter.toJson(writer, value.urn)
    writer.name("start")
    dateAdapter.toJson(writer, value.start)
    writer.name("end")
    dateAdapter.toJson(writer, value.end)
    writer.name("serviceId")
    stringAdapter.toJson(writer, value.serviceId)
    writer.name("duration")
    intAdapter.toJson(writer, value.duration)
    writer.name("primaryTitle")
    stringAdapter.toJson(writer, value.primaryTitle)
    writer.name("secondaryTitle")
    nullableStringAdapter.toJson(writer, value.secondaryTitle)
    writer.name("tertiaryTitle")
    nullableStringAdapter.toJson(writer, value.tertiaryTitle)
    writer.name("imageURL")
    urlAdapter.toJson(writer, value.imageURL)
    writer.endObject()
  }

  /**
   * 39 is only the builder's starting capacity and does not limit the text.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BroadcastMetadata").append(')')
    }
}
