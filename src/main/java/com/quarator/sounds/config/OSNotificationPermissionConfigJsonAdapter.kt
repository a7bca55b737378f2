/*
 * Converts OSNotificationPermissionConfig to and from a JSON object with one boolean key,
 * promptEnabled. fromJson walks the object's names through the options table, hands each matched
 * value to Moshi's boolean adapter, and builds the config only after the object is closed. toJson
 * writes the same single key back.
 */
package com.quarator.sounds.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

class OSNotificationPermissionConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OSNotificationPermissionConfig>() {

    /**
     * selectName returns a name's index in this list, so 0 means promptEnabled and any other name
     * yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("promptEnabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "promptEnabled"
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(OSNotificationPermissionConfig)"

    override fun fromJson(reader: JsonReader): OSNotificationPermissionConfig {
        reader.beginObject()

        var promptEnabledBool: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it and its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here instead of counting as absent, and a repeated
                // key keeps the last value read.
                0 -> promptEnabledBool = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("promptEnabled", "promptEnabled", reader)
            }
        }

        reader.endObject()

        // A key that never appeared leaves the local null, so an empty object {} throws a
        // missing-property error.
        return OSNotificationPermissionConfig(
            promptEnabled = promptEnabledBool
                ?: throw Util.missingProperty("promptEnabled", "promptEnabled", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OSNotificationPermissionConfig?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("promptEnabled")
        booleanAdapter.toJson(writer, value_.promptEnabled)
        writer.endObject()
    }
}
