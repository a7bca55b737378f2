/*
 * Reads and writes RemoteIDv5Config as a JSON object of four required strings using Moshi.
 * fromJson collects clientId, userOrigin, flagpoleUrl and notificationsUrl into nullable locals as
 * their keys appear, and skips any other key. Only after endObject does it check that all four
 * were seen. One string adapter serves every field for both reading and writing. toJson writes the
 * four keys in a fixed order and rejects a null config.
 */
package com.quarator.sounds.config.api.model

import com.quarator.sounds.config.remote.RemoteIDv5Config
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteIDv5ConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteIDv5Config>() {

    /**
     * Positions 0 to 3 are the branch numbers in fromJson, so a new key needs both an entry here
     * and a matching branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("clientId", "userOrigin", "flagpoleUrl", "notificationsUrl")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "clientId")

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoteIDv5Config)"
    }

    @Suppress("ComplexMethod", "LongMethod", "NestedBlockDepth", "MagicNumber")
    override fun fromJson(reader: JsonReader): RemoteIDv5Config {
        reader.beginObject()
        var clientId: String? = null
        var userOrigin: String? = null
        var flagpoleUrl: String? = null
        var notificationsUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for any of the four strings fails at once; for example
                    // {"clientId":null} throws JsonDataException naming clientId.
                    clientId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("clientId", "clientId", reader)
                }
                1 -> {
                    userOrigin = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userOrigin", "userOrigin", reader)
                }
                2 -> {
                    flagpoleUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("flagpoleUrl", "flagpoleUrl", reader)
                }
                3 -> {
                    notificationsUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notificationsUrl", "notificationsUrl", reader)
                }
                -1 -> {
                    // Unknown keys, such as an extra field added on the server, are dropped
                    // without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} gets through the loop and fails here on clientId, the first property
        // checked.
        return RemoteIDv5Config(
            clientId
                ?: throw Util.missingProperty("clientId", "clientId", reader),
            userOrigin
                ?: throw Util.missingProperty("userOrigin", "userOrigin", reader),
            flagpoleUrl
                ?: throw Util.missingProperty("flagpoleUrl", "flagpoleUrl", reader),
            notificationsUrl
                ?: throw Util.missingProperty("notificationsUrl", "notificationsUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteIDv5Config?) {
        // Callers holding a possibly null config must wrap this adapter with nullSafe(), since a
        // null value throws here instead of writing JSON null.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! " + "Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("clientId")
        stringAdapter.toJson(writer, value.clientId)
        writer.name("userOrigin")
        stringAdapter.toJson(writer, value.userOrigin)
        writer.name("flagpoleUrl")
        stringAdapter.toJson(writer, value.flagpoleUrl)
        writer.name("notificationsUrl")
        stringAdapter.toJson(writer, value.notificationsUrl)
        writer.endObject()
    }
}
