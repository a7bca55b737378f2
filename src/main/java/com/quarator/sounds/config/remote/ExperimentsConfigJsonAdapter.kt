/*
 * Converts ExperimentsConfig to and from JSON with Moshi, and treats all three properties as
 * required. Each property gets its own delegate adapter, built from the Moshi instance in the
 * constructor. fromJson matches names against one options table by index and collects the values
 * in nullable locals. It builds the object only after the whole JSON object has been consumed.
 * toJson writes the fields back in a fixed order.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ExperimentsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ExperimentsConfig>() {
  /**
   * selectName returns the index 0, 1 or 2 of these names in this order, so reordering them
   * changes which branch in fromJson handles each field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "supportedClientExperimentKeys",
      "pollIntervalSeconds")

  private val enabledAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

  private val supportedClientExperimentKeysAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "supportedClientExperimentKeys")

  private val pollIntervalSecondsAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "pollIntervalSeconds")

  public override fun fromJson(reader: JsonReader): ExperimentsConfig {
    var enabled: Boolean? = null
    var supportedClientExperimentKeys: Map<String, String>? = null
    var pollIntervalSeconds: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any known field throws at once, because none of the properties accepts
        // null.
        0 -> enabled = enabledAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("enabled", "enabled", reader)
        1 -> supportedClientExperimentKeys = supportedClientExperimentKeysAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("supportedClientExperimentKeys", "supportedClientExperimentKeys", reader)
        2 -> pollIntervalSeconds = pollIntervalSecondsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("pollIntervalSeconds", "pollIntervalSeconds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field missing from the input leaves its local null and throws here. For {"enabled":true},
    // the missing supportedClientExperimentKeys is the one reported.
    return ExperimentsConfig(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
        supportedClientExperimentKeys = supportedClientExperimentKeys ?: throw
            Util.missingProperty("supportedClientExperimentKeys", "supportedClientExperimentKeys", reader),
        pollIntervalSeconds = pollIntervalSeconds ?: throw
            Util.missingProperty("pollIntervalSeconds", "pollIntervalSeconds", reader)
    )
  }

  /**
   * Null is rejected instead of being written; wrapping the adapter with nullSafe() lets null
   * values through.
   */
  public override fun toJson(writer: JsonWriter, value_: ExperimentsConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    enabledAdapter.toJson(writer, value_.enabled)
    writer.name("supportedClientExperimentKeys")
    supportedClientExperimentKeysAdapter.toJson(writer, value_.supportedClientExperimentKeys)
    writer.name("pollIntervalSeconds")
    pollIntervalSecondsAdapter.toJson(writer, value_.pollIntervalSeconds)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ExperimentsConfig").append(')')
  }
}
