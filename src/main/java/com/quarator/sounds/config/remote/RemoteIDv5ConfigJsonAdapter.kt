/*
 * Reads and writes RemoteIDv5Config as a JSON object of four string fields via Moshi. fromJson
 * collects each field into a local during a single pass over the object and skips unknown keys.
 * The constructor runs only after all four fields are confirmed present and non-null. A single
 * String adapter, obtained once from the Moshi instance, handles every field in both directions.
 * toJson emits the keys in the same order as the options list.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteIDv5ConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteIDv5Config>() {
    /**
     * selectName returns a key's index in this list, so clientId is branch 0 and notificationsUrl
     * is branch 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("clientId", "userOrigin",
            "flagpoleUrl", "notificationsUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "clientId")

    override fun toString(): String {
        // Capacity 38 equals 21 prefix characters plus 16 for the class name plus one parenthesis.
        return StringBuilder(38)
                .append("GeneratedJsonAdapter(").append("RemoteIDv5Config").append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): RemoteIDv5Config {
        reader.beginObject()
        var clientId: String? = null
        var userOrigin: String? = null
        var flagpoleUrl: String? = null
        var notificationsUrl: String? = null
        while (reader.hasNext()) {
            // For a key not in options, selectName gives -1 and leaves the name unread, so both
            // the name and its value are skipped. A repeated known key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    clientId = stringAdapter.fromJson(reader)
                    // An explicit JSON null for any field throws at once rather than waiting for
                    // the checks after the loop.
                    if (clientId == null) {
                        throw Util.unexpectedNull("clientId",
                                "clientId", reader)
                    }
                }
                1 -> {
                    userOrigin = stringAdapter.fromJson(reader)
                    if (userOrigin == null) {
                        throw Util.unexpectedNull("userOrigin",
                                "userOrigin", reader)
                    }
                }
                2 -> {
                    flagpoleUrl = stringAdapter.fromJson(reader)
                    if (flagpoleUrl == null) {
                        throw Util.unexpectedNull("flagpoleUrl",
                                "flagpoleUrl", reader)
                    }
                }
                3 -> {
                    notificationsUrl = stringAdapter.fromJson(reader)
                    if (notificationsUrl == null) {
                        throw Util.unexpectedNull("notificationsUrl",
                                "notificationsUrl", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Reached only after the whole object is consumed. For example, {"clientId":"a"} passes
        // the loop but fails here on userOrigin, the first absent field in check order.
        if (clientId == null) {
            throw Util.missingProperty("clientId",
                    "clientId", reader)
        }
        if (userOrigin == null) {
            throw Util.missingProperty("userOrigin",
                    "userOrigin", reader)
        }
        if (flagpoleUrl == null) {
            throw Util.missingProperty("flagpoleUrl",
                    "flagpoleUrl", reader)
        }
        if (notificationsUrl == null) {
            throw Util.missingProperty("notificationsUrl",
                    "notificationsUrl", reader)
        }
        return RemoteIDv5Config(clientId, userOrigin, flagpoleUrl, notificationsUrl)
    }

    override fun toJson(writer: JsonWriter, value_: RemoteIDv5Config?) {
        // Null configs are refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("clientId")
        stringAdapter.toJson(writer, value_.clientId)
        writer.name("userOrigin")
        stringAdapter.toJson(writer, value_.userOrigin)
        writer.name("flagpoleUrl")
        stringAdapter.toJson(writer, value_.flagpoleUrl)
        writer.name("notificationsUrl")
        stringAdapter.toJson(writer, value_.notificationsUrl)
        writer.endObject()
    }
}
