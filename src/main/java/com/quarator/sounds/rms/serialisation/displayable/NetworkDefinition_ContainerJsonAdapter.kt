/*
 * Converts Container to and from a JSON object with id, short_title and logo_url, where id and
 * logo_url are required strings but short_title may be null or absent. fromJson fills three locals
 * in one pass over the keys and skips unknown ones. It then checks only the two required slots
 * before building the object.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class NetworkDefinition_ContainerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkDefinition.Container>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "short_title",
        "logo_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * This separate nullable adapter lets a JSON null for short_title through, where the
     * stringAdapter branches throw unexpectedNull.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "shortTitle")

    override fun fromJson(reader: JsonReader): NetworkDefinition.Container {
        var id: String? = null
        var shortTitle: String? = null
        var logoUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                // There is no null check here, so an absent key and an explicit null both leave
                // shortTitle null and can't be told apart after parsing.
                1 -> shortTitle = nullableStringAdapter.fromJson(reader)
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
        return NetworkDefinition.Container(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            shortTitle = shortTitle,
            logoUrl = logoUrl ?: throw Util.missingProperty("logoUrl", "logo_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NetworkDefinition.Container?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("short_title")
        // When shortTitle is null, Moshi's JsonWriter writes "short_title":null only if the writer
        // serializes nulls; otherwise it drops the pending name together with the value.
        nullableStringAdapter.toJson(writer, value_.shortTitle)
        writer.name("logo_url")
        stringAdapter.toJson(writer, value_.logoUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(49) {
            append("GeneratedJsonAdapter(").append("NetworkDefinition.Container").append(')')
        }
    }
}
