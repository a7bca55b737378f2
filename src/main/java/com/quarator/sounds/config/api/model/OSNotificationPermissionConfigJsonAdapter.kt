/*
 * Reads and writes OSNotificationPermissionConfig as a JSON object with one required boolean key,
 * using a Boolean adapter from the Moshi instance passed in. fromJson walks the object's names,
 * skips unknown keys and builds the config only after the object is closed; toJson writes the
 * single key back.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OSNotificationPermissionConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OSNotificationPermissionConfig>() {

    /**
     * Index 0 of these options is the only match; any other name makes selectName return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("promptEnabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "promptEnabled")

    override fun fromJson(reader: JsonReader): OSNotificationPermissionConfig {
        reader.beginObject()

        var promptEnabled: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here; if the key is repeated, the last value
                    // wins.
                    promptEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "promptEnabled", "promptEnabled", reader)
                }
            }
        }
        reader.endObject()

        // Throws if the key never appeared.
        return OSNotificationPermissionConfig(
            promptEnabled = promptEnabled ?: throw Util.missingProperty("promptEnabled", "promptEnabled", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OSNotificationPermissionConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("promptEnabled")
        booleanAdapter.toJson(writer, value_.promptEnabled)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(52).append("GeneratedJsonAdapter(")
        .append("OSNotificationPermissionConfig").append(')').toString()
}
