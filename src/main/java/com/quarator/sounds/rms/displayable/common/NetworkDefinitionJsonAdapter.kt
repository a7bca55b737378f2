/*
 * Converts NetworkDefinition values to and from a JSON object keyed id, key, short_title and
 * logo_url. fromJson reads the keys in one pass into nullable locals, skips any other key, and
 * builds the value only after the object is closed. As a result, id is required and non-null,
 * while the other three may be absent or null. toJson writes all four keys in a fixed order.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class NetworkDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<NetworkDefinition>() {
    /**
     * selectName returns a key's position in this list, so reordering it changes the meaning of
     * the cases 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "key", "short_title",
        "logo_url")

    private val idAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "key")

    public override fun fromJson(reader: JsonReader): NetworkDefinition {
        var id: String? = null
        var key: String? = null
        var shortTitle: String? = null
        var logoUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A repeated key simply overwrites the earlier value.
                0 -> id = this.idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> key = this.stringAdapter.fromJson(reader)
                2 -> shortTitle = this.stringAdapter.fromJson(reader)
                3 -> logoUrl = this.stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NetworkDefinition(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                key = key,
                shortTitle = shortTitle,
                logoUrl = logoUrl
                )
    }

    public override fun toJson(writer: JsonWriter, value: NetworkDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.idAdapter.toJson(writer, value.id)
        writer.name("key")
        this.stringAdapter.toJson(writer, value.key)
        writer.name("short_title")
        this.stringAdapter.toJson(writer, value.shortTitle)
        writer.name("logo_url")
        this.stringAdapter.toJson(writer, value.logoUrl)
        writer.endObject()
    }

    public override fun toString(): String {
        // 39 is the exact result length: 21 characters for GeneratedJsonAdapter(, 17 for
        // NetworkDefinition and 1 for the closing parenthesis.
        val stringBuilder = StringBuilder(39)
        stringBuilder.append("GeneratedJsonAdapter(").append("NetworkDefinition").append(')')
        return stringBuilder.toString()
    }
}
