/*
 * Reads and writes CastConfig as a JSON object with three required keys. fromJson walks the object
 * once, matching each name against the options table by index and handing each value to the
 * adapter that was resolved from Moshi at construction; unknown keys are skipped. After the object
 * closes, any key that never appeared raises a missing-property error, while an explicit JSON null
 * raises an unexpected-null error at once. toJson writes the same three keys in declaration order
 * and rejects a null value.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [CastConfig].
 *
 * This adapter is not null-safe: writing a null value throws. To make it nullable, call
 * [nullSafe] on it.
 *
 * Unknown names are skipped when reading; only the names listed in the constructor are written.
 *
 * <p>The source class [CastConfig] declares its constructor properties in the following
 * order:
 * <ol>
 *      <li>[CastConfig.receiverAppId]
 *      <li>[CastConfig.onDemandImagery]
 *      <li>[CastConfig.liveStationImagery]
 * </ol>
 *
 * @see [CastConfig]
 */
public class CastConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CastConfig>() {
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("CastConfig").append(')')
    }

  /**
   * Index order here must match the when branches in fromJson: 0 is receiverAppId, 1
   * onDemandImagery, 2 liveStationImagery.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("receiverAppId", "onDemandImagery",
      "liveStationImagery")

  private val receiverAppIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "receiverAppId")


  private val onDemandImageryAdapter: JsonAdapter<OnDemandImagery> =
      moshi.adapter(OnDemandImagery::class.java, emptySet(), "onDemandImagery")


  private val liveStationImageryAdapter: JsonAdapter<LiveStationImagery> =
      moshi.adapter(LiveStationImagery::class.java, emptySet(), "liveStationImagery")


  public override fun fromJson(reader: JsonReader): CastConfig {
    var receiverAppId: String? = null
    var onDemandImagery: OnDemandImagery? = null
    var liveStationImagery: LiveStationImagery? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching option index, or -1 for a name not in options.
      when (reader.selectName(options)) {
        // A key that is present but holds JSON null fails here, before the rest of the object is
        // read.
        0 -> receiverAppId = receiverAppIdAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("receiverAppId", "receiverAppId", reader)
        1 -> onDemandImagery = onDemandImageryAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("onDemandImagery", "onDemandImagery", reader)
        2 -> liveStationImagery = liveStationImageryAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("liveStationImagery", "liveStationImagery", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and skipValue consume the unknown pair, so the reader stays positioned on the
          // next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key still null after the loop was never seen, so construction fails with a
    // missing-property error naming that key.
    return CastConfig(
        receiverAppId = receiverAppId ?: throw Util.missingProperty("receiverAppId",
            "receiverAppId", reader),
        onDemandImagery = onDemandImagery ?: throw Util.missingProperty("onDemandImagery",
            "onDemandImagery", reader),
        liveStationImagery = liveStationImagery ?: throw Util.missingProperty("liveStationImagery",
            "liveStationImagery", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: CastConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("receiverAppId")
    receiverAppIdAdapter.toJson(writer, value_.receiverAppId)
    writer.name("onDemandImagery")
    onDemandImageryAdapter.toJson(writer, value_.onDemandImagery)
    writer.name("liveStationImagery")
    liveStationImageryAdapter.toJson(writer, value_.liveStationImagery)
    writer.endObject()
  }
}
