/*
 * Converts BroadcastSummary to and from a JSON object with the keys id, short_title and logo_url,
 * each a required non-null string. fromJson reads the object once, matches each key against the
 * options table to fill three local slots, and builds the data class only after every slot is set.
 * toJson writes the same three keys in a fixed order through the one shared String adapter.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class NetworkDefinition_BroadcastSummaryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkDefinition.BroadcastSummary>() {
    /**
     * The index order here (0 id, 1 short_title, 2 logo_url) must match the when branches in
     * fromJson, and selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "short_title",
        "logo_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    override fun fromJson(reader: JsonReader): NetworkDefinition.BroadcastSummary {
        var id: String? = null
        var shortTitle: String? = null
        var logoUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails here with unexpectedNull, while an
                // absent key is caught after the loop by missingProperty. A repeated key simply
                // overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> shortTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "shortTitle", "short_title", reader)
                2 -> logoUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "logoUrl", "logo_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","logo_url":"u"} ends the loop with shortTitle still null, so building
        // the object throws missingProperty for short_title.
        return NetworkDefinition.BroadcastSummary(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            shortTitle = shortTitle ?: throw Util.missingProperty("shortTitle", "short_title",
                reader),
            logoUrl = logoUrl ?: throw Util.missingProperty("logoUrl", "logo_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NetworkDefinition.BroadcastSummary?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("short_title")
        stringAdapter.toJson(writer, value_.shortTitle)
        writer.name("logo_url")
        stringAdapter.toJson(writer, value_.logoUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(56) {
            append("GeneratedJsonAdapter(").append("NetworkDefinition.BroadcastSummary")
                    .append(')')
        }
    }
}
