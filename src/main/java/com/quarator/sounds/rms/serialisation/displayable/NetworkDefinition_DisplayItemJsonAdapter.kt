/*
 * Converts DisplayItem to and from a JSON object whose id, short_title and logo_url must all be
 * present and non-null strings. fromJson collects the values into nullable locals while scanning
 * keys in any order. It then throws missingProperty for the first unset one before constructing.
 * toJson writes the three keys in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class NetworkDefinition_DisplayItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkDefinition.DisplayItem>() {
    /**
     * Positions 0, 1 and 2 are the numbers the when in fromJson branches on, so reordering these
     * names requires reordering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "short_title",
        "logo_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    override fun fromJson(reader: JsonReader): NetworkDefinition.DisplayItem {
        var id: String? = null
        var shortTitle: String? = null
        var logoUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> shortTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "shortTitle", "short_title", reader)
                2 -> logoUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "logoUrl", "logo_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next name, and an
                    // unknown key holding a nested object or array is consumed whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NetworkDefinition.DisplayItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            shortTitle = shortTitle ?: throw Util.missingProperty("shortTitle", "short_title",
                reader),
            logoUrl = logoUrl ?: throw Util.missingProperty("logoUrl", "logo_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NetworkDefinition.DisplayItem?) {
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
        // The capacity 51 is the exact length of
        // GeneratedJsonAdapter(NetworkDefinition.DisplayItem): 21 + 29 + 1 characters.
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("NetworkDefinition.DisplayItem").append(')')
        }
    }
}
