/*
 * Maps LiveTrackNowPlayingConfig to and from a one-key JSON object such as {"pollIntervalSeconds":
 * n}. Reading scans every key but keeps only pollIntervalSeconds, and fails if that key is null or
 * absent. Writing emits just that key.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveTrackNowPlayingConfigJsonAdapter(moshi: Moshi) : JsonAdapter<LiveTrackNowPlayingConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("pollIntervalSeconds")

    /**
     * The primitive int type is requested here. The non-null assertion holds because Int has a
     * primitive Java class.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "pollIntervalSeconds")

    override fun fromJson(reader: JsonReader): LiveTrackNowPlayingConfig {
        reader.beginObject()
        var pollIntervalSeconds: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    pollIntervalSeconds = intAdapter.fromJson(reader)
                    if (pollIntervalSeconds == null) {
                        throw Util.unexpectedNull("pollIntervalSeconds", "pollIntervalSeconds", reader)
                    }
                }
            }
        }
        reader.endObject()
        // If the key never appeared, as in {}, the elvis branch throws missingProperty.
        return LiveTrackNowPlayingConfig(pollIntervalSeconds ?: throw Util.missingProperty("pollIntervalSeconds",
            "pollIntervalSeconds", reader))
    }

    override fun toJson(writer: JsonWriter, value: LiveTrackNowPlayingConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pollIntervalSeconds")
        intAdapter.toJson(writer, value.pollIntervalSeconds)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 47 is 21 + 25 + 1 characters, the exact output length.
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("LiveTrackNowPlayingConfig").append(')')
        }
    }
}
