/*
 * Converts PushNotificationTakeoverConfig to and from a JSON object with two keys. Reading
 * collects each field into a nullable local and builds the config only after the object closes. A
 * missing key raises a missing-property error, and an explicit null raises an unexpected-null
 * error. Writing emits both keys in a fixed order. The two delegate adapters are fetched from the
 * Moshi instance once, at construction.
 */
package com.quarator.sounds.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ## PushNotificationTakeoverConfigJsonAdapter
 *
 * [JsonAdapter] for [PushNotificationTakeoverConfig].
 */
class PushNotificationTakeoverConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PushNotificationTakeoverConfig>() {

    /**
     * Index order here must match the when branches in fromJson: 0 is promptEnabled and 1 is
     * repromptIntervalDays.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("promptEnabled", "repromptIntervalDays")

    private val promptEnabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "promptEnabled")

    private val repromptIntervalDaysAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "repromptIntervalDays")

    override fun fromJson(reader: JsonReader): PushNotificationTakeoverConfig {
        reader.beginObject()

        var promptEnabled: Boolean? = null
        var repromptIntervalDays: Int? = null

        while (reader.hasNext()) {
            // selectName returns -1 for keys not in options, and those are skipped, so extra
            // fields are ignored; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> promptEnabled = promptEnabledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promptEnabled", "promptEnabled", reader)
                1 -> repromptIntervalDays = repromptIntervalDaysAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repromptIntervalDays", "repromptIntervalDays", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For example, {"promptEnabled":true} gets past the loop and fails here on
        // repromptIntervalDays.
        return PushNotificationTakeoverConfig(
            promptEnabled = promptEnabled ?: throw Util.missingProperty("promptEnabled", "promptEnabled", reader),
            repromptIntervalDays = repromptIntervalDays ?: throw Util.missingProperty("repromptIntervalDays", "repromptIntervalDays", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushNotificationTakeoverConfig?): Unit {
        // Throws instead of writing null, so callers that need null output must wrap the adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("promptEnabled")
        promptEnabledAdapter.toJson(writer, value_.promptEnabled)

        writer.name("repromptIntervalDays")
        repromptIntervalDaysAdapter.toJson(writer, value_.repromptIntervalDays)

        writer.endObject()

    }

    override fun toString(): String {
        return buildString(52) { append("GeneratedJsonAdapter(").append("PushNotificationTakeoverConfig").append(')') }
    }

}
