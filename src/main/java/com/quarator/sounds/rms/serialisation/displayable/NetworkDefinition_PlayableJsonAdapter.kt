/*
 * Reads and writes a NetworkDefinition.Playable as a JSON object with the keys id, short_title and
 * logo_url, and all three are required strings. fromJson walks the object's names once and matches
 * each one by index against a fixed option table, keeping the latest value seen for each key.
 * toJson writes the three keys back in that same order. Both directions share one string adapter,
 * and an explicit null or an absent key stops reading with an exception.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * NetworkDefinition.Playable
 */
internal class NetworkDefinition_PlayableJsonAdapter(
    moshi: Moshi
): JsonAdapter<NetworkDefinition.Playable>() {

    /**
     * Indices 0, 1 and 2 here are the branches in fromJson's when, so reordering these names means
     * reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "short_title", "logo_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): NetworkDefinition.Playable {
        reader.beginObject()
        var id: String? = null
        var shortTitle: String? = null
        var logoUrl: String? = null
        while (reader.hasNext()) {
            // A known name is consumed and its index returned, while -1 leaves an unknown name in
            // place, so it must be skipped along with its value; for example, an extra "brand" key
            // is dropped this way.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    shortTitle = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("shortTitle", "short_title", reader)
                }
                2 -> {
                    logoUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("logoUrl", "logo_url", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NetworkDefinition.Playable(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            shortTitle = shortTitle ?: throw Util.missingProperty("shortTitle", "short_title", reader),
            logoUrl = logoUrl ?: throw Util.missingProperty("logoUrl", "logo_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter,
            value: NetworkDefinition.Playable?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("short_title")
        stringAdapter.toJson(writer, value.shortTitle)
        writer.name("logo_url")
        stringAdapter.toJson(writer, value.logoUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("NetworkDefinition.Playable").append(')')
    }
}
