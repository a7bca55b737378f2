/*
 * Converts LiveListeningDataConfig to and from a JSON object with the keys enabled,
 * userEngagementIntervalSeconds and staggerIntervalSeconds. While reading, fromJson keeps each
 * field in a nullable local and builds the value only after the object closes, and only if every
 * key appeared with a non-null value. toJson writes the same three keys in a fixed order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveListeningDataConfigJsonAdapter(moshi: Moshi) : JsonAdapter<LiveListeningDataConfig>() {

    /**
     * The index of each name here is the branch number in fromJson: 0 is enabled, 1 is
     * userEngagementIntervalSeconds, 2 is staggerIntervalSeconds. Reordering these names means
     * reordering those branches too.
     */
    private val options: JsonReader.Options
        = JsonReader.Options.of("enabled", "userEngagementIntervalSeconds", "staggerIntervalSeconds")

    private val booleanAdapter: JsonAdapter<Boolean>
        = moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    /**
     * This one Int adapter reads and writes both interval fields.
     */
    private val intAdapter: JsonAdapter<Int>
        = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "userEngagementIntervalSeconds")

    override fun fromJson(reader: JsonReader): LiveListeningDataConfig {
        reader.beginObject()
        var enabled: Boolean? = null
        var userEngagementIntervalSeconds: Int? = null
        var staggerIntervalSeconds: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                    // A key that is present but holds JSON null fails here at once, while an
                    // absent key fails only after the loop.
                    if (enabled == null) {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                }
                1 -> {
                    userEngagementIntervalSeconds = intAdapter.fromJson(reader)
                    if (userEngagementIntervalSeconds == null) {
                        throw Util.unexpectedNull("userEngagementIntervalSeconds", "userEngagementIntervalSeconds", reader)
                    }
                }
                2 -> {
                    staggerIntervalSeconds = intAdapter.fromJson(reader)
                    if (staggerIntervalSeconds == null) {
                        throw Util.unexpectedNull("staggerIntervalSeconds", "staggerIntervalSeconds", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Arguments are positional in constructor order. If a key repeats, its last value wins:
        // two "enabled" entries, true then false, give false.
        return LiveListeningDataConfig(
            enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            userEngagementIntervalSeconds ?: throw Util.missingProperty("userEngagementIntervalSeconds",
                "userEngagementIntervalSeconds", reader),
            staggerIntervalSeconds ?: throw Util.missingProperty("staggerIntervalSeconds",
                "staggerIntervalSeconds", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LiveListeningDataConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("userEngagementIntervalSeconds")
        intAdapter.toJson(writer, value.userEngagementIntervalSeconds)
        writer.name("staggerIntervalSeconds")
        intAdapter.toJson(writer, value.staggerIntervalSeconds)
        writer.endObject()
    }

    /**
     * The capacity of 45 is the exact output length: 21 for "GeneratedJsonAdapter(", 23 for the
     * class name and 1 for ')'.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("LiveListeningDataConfig").append(')')
    }
}
