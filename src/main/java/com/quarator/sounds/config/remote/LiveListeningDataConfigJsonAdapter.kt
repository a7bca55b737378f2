/*
 * Reads and writes LiveListeningDataConfig as a JSON object, with one Int adapter from Moshi
 * shared by both fields. Both keys are required, so an absent key or an explicit null throws.
 * Unknown keys are skipped, and no defaults or reflection are involved.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveListeningDataConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveListeningDataConfig>() {
    /**
     * Order maps selectName results to the when branches: 0 and 1 follow this list, and -1 is any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userEngagementIntervalSeconds",
            "staggerIntervalSeconds")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "userEngagementIntervalSeconds")

    override fun fromJson(reader: JsonReader): LiveListeningDataConfig {
        // Null here means the key has not been seen yet, which the construction step turns into a
        // missing-property error.
        var userEngagementIntervalSeconds: Int? = null
        var staggerIntervalSeconds: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either field throws at once instead of being treated as absent.
                0 -> userEngagementIntervalSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userEngagementIntervalSeconds", "userEngagementIntervalSeconds", reader)
                1 -> staggerIntervalSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("staggerIntervalSeconds", "staggerIntervalSeconds", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key repeated in the input keeps its last value; a key never seen throws here, after
        // the whole object has been consumed.
        return LiveListeningDataConfig(
                userEngagementIntervalSeconds = userEngagementIntervalSeconds ?: throw Util.missingProperty("userEngagementIntervalSeconds", "userEngagementIntervalSeconds", reader),
                staggerIntervalSeconds = staggerIntervalSeconds ?: throw Util.missingProperty("staggerIntervalSeconds", "staggerIntervalSeconds", reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: LiveListeningDataConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userEngagementIntervalSeconds")
        intAdapter.toJson(writer, value_.userEngagementIntervalSeconds)
        writer.name("staggerIntervalSeconds")
        intAdapter.toJson(writer, value_.staggerIntervalSeconds)
        writer.endObject()
    }

    /**
     * 45 is the exact length: 21 for the prefix, 23 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("LiveListeningDataConfig").append(')')
        }
}
