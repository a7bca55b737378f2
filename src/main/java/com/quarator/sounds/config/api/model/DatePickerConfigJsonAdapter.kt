package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [DatePickerConfig].
 *
 * This adapter is not null-safe: writing a null value throws. To make it nullable, call
 * [nullSafe] on it.
 *
 * Unknown names are skipped when reading; only the names listed in the constructor are written.
 *
 * <p>The source class [DatePickerConfig] declares its constructor properties in the following
 * order:
 * <ol>
 *      <li>[DatePickerConfig.daysPast]
 *      <li>[DatePickerConfig.daysFuture]
 * </ol>
 *
 * @see [DatePickerConfig]
 */
public class DatePickerConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DatePickerConfig>() {
  /**
   * 21 chars for "GeneratedJsonAdapter(", 16 for "DatePickerConfig" and 1 for ')' give 38.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DatePickerConfig").append(')')
    }

  private val options: JsonReader.Options = JsonReader.Options.of("daysPast", "daysFuture")

  /**
   * One Int adapter serves both daysPast and daysFuture, since they share a type and have no
   * qualifiers.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "daysPast")


  public override fun fromJson(reader: JsonReader): DatePickerConfig {
    var daysPast: Int? = null
    var daysFuture: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> daysPast = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daysPast",
            "daysPast", reader)
        // A repeated key overwrites the earlier value. A null value throws at once.
        1 -> daysFuture = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daysFuture",
            "daysFuture", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both keys are absent, only daysPast is reported, because it is checked first.
    return DatePickerConfig(
        daysPast = daysPast ?: throw Util.missingProperty("daysPast", "daysPast", reader),
        daysFuture = daysFuture ?: throw Util.missingProperty("daysFuture", "daysFuture", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: DatePickerConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("daysPast")
    intAdapter.toJson(writer, value_.daysPast)
    writer.name("daysFuture")
    intAdapter.toJson(writer, value_.daysFuture)
    writer.endObject()
  }
}
