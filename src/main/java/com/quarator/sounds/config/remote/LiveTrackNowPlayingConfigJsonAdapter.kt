/*
 * Reads and writes LiveTrackNowPlayingConfig as a one-key JSON object through an Int adapter from
 * Moshi. pollIntervalSeconds is required, so an absent key or an explicit null throws. Any other
 * key is skipped.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveTrackNowPlayingConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveTrackNowPlayingConfig>() {
    /**
     * With one name, selectName returns 0 for pollIntervalSeconds and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pollIntervalSeconds")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "pollIntervalSeconds")

    override fun fromJson(reader: JsonReader): LiveTrackNowPlayingConfig {
        // Stays null until the key is read; a repeated key keeps its last value.
        var pollIntervalSeconds: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pollIntervalSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pollIntervalSeconds", "pollIntervalSeconds", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key throws a missing-property error once the object has been fully consumed.
        return LiveTrackNowPlayingConfig(
                pollIntervalSeconds = pollIntervalSeconds ?: throw Util.missingProperty("pollIntervalSeconds", "pollIntervalSeconds", reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: LiveTrackNowPlayingConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pollIntervalSeconds")
        intAdapter.toJson(writer, value_.pollIntervalSeconds)
        writer.endObject()
    }

    /**
     * 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("LiveTrackNowPlayingConfig").append(')')
        }
}
