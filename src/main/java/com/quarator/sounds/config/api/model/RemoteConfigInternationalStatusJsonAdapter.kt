/*
 * Converts RemoteConfigInternationalStatus to and from a JSON object with a boolean, an int and
 * two nested InternationalStatusData objects. fromJson loops over the keys and sends each matched
 * value to the adapter for its type. It skips unknown keys and builds the result only after the
 * object closes. Any of the four keys that is absent, or whose value decodes to null, makes
 * decoding fail. toJson writes the four keys in a fixed order using the same adapters.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteConfigInternationalStatusJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteConfigInternationalStatus>() {
  private val options: JsonReader.Options = JsonReader.Options.of("showInternationalKilledScreen",
      "gracePeriodInMinutes", "google", "amazon")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "showInternationalKilledScreen")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "gracePeriodInMinutes")

  /**
   * One adapter serves both google and amazon; the name google is passed to the lookup only, and
   * the nested objects are decoded by whatever Moshi returns for InternationalStatusData.
   */
  private val internationalStatusDataAdapter: JsonAdapter<InternationalStatusData> =
      moshi.adapter(InternationalStatusData::class.java, emptySet(), "google")

  override fun fromJson(reader: JsonReader): RemoteConfigInternationalStatus {
    reader.beginObject()
    var showInternationalKilledScreen: Boolean? = null
    var gracePeriodInMinutes: Int? = null
    var google: InternationalStatusData? = null
    var amazon: InternationalStatusData? = null
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so the when branches must keep the same
      // order as the options list; -1 means an unknown key.
      when (reader.selectName(options)) {
        0 -> {
          showInternationalKilledScreen = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("showInternationalKilledScreen", "showInternationalKilledScreen",
              reader)
        }
        1 -> {
          gracePeriodInMinutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "gracePeriodInMinutes", "gracePeriodInMinutes", reader)
        }
        // A repeated key overwrites the earlier value, so the last google object in the input
        // wins.
        2 -> {
          google = internationalStatusDataAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("google", "google", reader)
        }
        3 -> {
          amazon = internationalStatusDataAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("amazon", "amazon", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments free this call from the constructor's parameter order; missing keys are
    // checked in this order, so a payload lacking both google and amazon reports google.
    return RemoteConfigInternationalStatus(
        showInternationalKilledScreen = showInternationalKilledScreen ?: throw
            Util.missingProperty("showInternationalKilledScreen", "showInternationalKilledScreen",
            reader),
        gracePeriodInMinutes = gracePeriodInMinutes ?: throw
            Util.missingProperty("gracePeriodInMinutes", "gracePeriodInMinutes", reader),
        google = google ?: throw Util.missingProperty("google", "google", reader),
        amazon = amazon ?: throw Util.missingProperty("amazon", "amazon", reader)
    )
  }

  /**
   * Keys are written in a fixed order regardless of input order; a null value throws unless the
   * adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: RemoteConfigInternationalStatus?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("showInternationalKilledScreen")
    booleanAdapter.toJson(writer, value.showInternationalKilledScreen)
    writer.name("gracePeriodInMinutes")
    intAdapter.toJson(writer, value.gracePeriodInMinutes)
    writer.name("google")
    internationalStatusDataAdapter.toJson(writer, value.google)
    writer.name("amazon")
    internationalStatusDataAdapter.toJson(writer, value.amazon)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(RemoteConfigInternationalStatus)"
  }
}
