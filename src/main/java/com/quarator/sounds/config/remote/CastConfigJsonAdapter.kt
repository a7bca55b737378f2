/*
 * Converts CastConfig to and from a JSON object whose three fields are all required. Reading walks
 * the object's names once and matches each against a fixed options table. Each matched value goes
 * to a per-field adapter that Moshi supplies when this adapter is built, and unknown names are
 * skipped. After the object closes, any field still unset raises a missing-property error, while
 * an explicit JSON null raises an unexpected-null error at once. Writing emits the three fields in
 * a fixed order and rejects a null CastConfig.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CastConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CastConfig>() {
    /**
     * The position of each name here is the index selectName returns, so this order must stay in
     * step with the 0, 1 and 2 branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("receiverAppId",
        "onDemandImagery", "liveStationImagery")

    private val receiverAppIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "receiverAppId")

    private val onDemandImageryAdapter: JsonAdapter<OnDemandImagery> =
        moshi.adapter(OnDemandImagery::class.java, emptySet(), "onDemandImagery")

    private val liveStationImageryAdapter: JsonAdapter<LiveStationImagery> =
        moshi.adapter(LiveStationImagery::class.java, emptySet(), "liveStationImagery")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("CastConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): CastConfig {
        var receiverAppId: String? = null
        var onDemandImagery: OnDemandImagery? = null
        var liveStationImagery: LiveStationImagery? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any name not in the table, which sends it to the skip branch
            // instead of failing.
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one, since
                // nothing checks for a repeat.
                0 -> receiverAppId = receiverAppIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("receiverAppId",
                        "receiverAppId", reader)
                1 -> onDemandImagery = onDemandImageryAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("onDemandImagery",
                        "onDemandImagery", reader)
                2 -> liveStationImagery = liveStationImageryAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("liveStationImagery",
                        "liveStationImagery", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The null checks run only after the loop, so they catch keys that never appeared, for
        // example {"receiverAppId":"x"} fails here on onDemandImagery.
        return CastConfig(
            receiverAppId = receiverAppId ?: throw Util.missingProperty("receiverAppId",
                "receiverAppId", reader),
            onDemandImagery = onDemandImagery ?: throw Util.missingProperty("onDemandImagery",
                "onDemandImagery", reader),
            liveStationImagery = liveStationImagery ?: throw
                    Util.missingProperty("liveStationImagery", "liveStationImagery", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CastConfig?) {
        // A null top-level value throws here, and the message points callers to nullSafe() for
        // writing nullable values.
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
