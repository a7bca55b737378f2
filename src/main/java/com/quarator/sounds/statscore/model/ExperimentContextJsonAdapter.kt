/*
 * Reads and writes an ExperimentContext as a JSON object in which experimentName is required and
 * non-null and experimentVariant may be null or absent. fromJson collects both values in any key
 * order and ignores unknown keys. toJson always writes both keys, so a null variant comes out as
 * an explicit null.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ExperimentContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ExperimentContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("experimentName",
      "experimentVariant")

  private val experimentNameAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "experimentName")

  /**
   * Because this adapter's type is nullable, a JSON null for the variant is passed through instead
   * of being rejected.
   */
  private val experimentVariantAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "experimentVariant")

  public override fun fromJson(reader: JsonReader): ExperimentContext {
    var experimentName: String? = null
    var experimentVariant: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> experimentName = experimentNameAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("experimentName", "experimentName", reader)
        // No null check here, so {"experimentVariant": null} simply leaves the variant null.
        1 -> experimentVariant = experimentVariantAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing experimentVariant key is not an error; the variant stays at its initial null.
    return ExperimentContext(
        experimentName = experimentName ?: throw Util.missingProperty("experimentName",
            "experimentName", reader),
        experimentVariant = experimentVariant
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ExperimentContext?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("experimentName")
    experimentNameAdapter.toJson(writer, value_.experimentName)
    writer.name("experimentVariant")
    experimentVariantAdapter.toJson(writer, value_.experimentVariant)
    writer.endObject()
  }

  /**
   * The capacity 39 is the exact length of "GeneratedJsonAdapter(ExperimentContext)": 21 + 17 + 1
   * characters.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ExperimentContext").append(')') }
}
