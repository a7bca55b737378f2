/*
 * Reads and writes a ForYouContext as a JSON object with the single key uri. fromJson skips any
 * other key and fails if uri is null or missing. toJson refuses a null value unless the adapter is
 * wrapped with nullSafe().
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ForYouContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ForYouContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uri")

  private val uriAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "uri")

  public override fun fromJson(reader: JsonReader): ForYouContext {
    var uri: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Reading the same uri key twice keeps the last value.
      when (reader.selectName(options)) {
        0 -> uri = uriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ForYouContext(
        uri = uri ?: throw Util.missingProperty("uri", "uri", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ForYouContext?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uri")
    uriAdapter.toJson(writer, value_.uri)
    writer.endObject()
  }

  /**
   * The capacity 35 equals the length of "GeneratedJsonAdapter(ForYouContext)": 21 + 13 + 1
   * characters.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ForYouContext").append(')') }
}
