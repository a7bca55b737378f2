/*
 * Reads and writes RecommendationContext as a JSON object with one required string key, algorithm.
 * fromJson skips any other keys and throws if algorithm is null or absent. toJson rejects a null
 * value and writes just that one key.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class RecommendationContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecommendationContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("algorithm")

  private val algorithmAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "algorithm")

  override fun toString(): String = "GeneratedJsonAdapter(" + "RecommendationContext" + ")"

  override fun fromJson(reader: JsonReader): RecommendationContext {
    var algorithm: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for algorithm throws at once, because RecommendationContext needs a
        // non-null string.
        0 -> algorithm = algorithmAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithm", "algorithm", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RecommendationContext(
        algorithm = algorithm ?: throw Util.missingProperty("algorithm", "algorithm", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RecommendationContext?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("algorithm")
    algorithmAdapter.toJson(writer, value.algorithm)
    writer.endObject()
  }
}
