/*
 * Reads and writes CommercialServiceUri as a JSON object with the keys id, label and uri. One
 * String adapter serves both required fields, while a separate nullable adapter handles id. As a
 * result, fromJson accepts a null or missing id but throws when label or uri is null or absent.
 * toJson writes id, label and uri in that order.
 */
package com.quarator.sounds.rms.commercialtracklinks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommercialServiceUriJsonAdapter(moshi: Moshi) : JsonAdapter<CommercialServiceUri>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "uri")

    /**
     * This adapter is used only for id, where a JSON null is kept rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    override fun toString(): String = "GeneratedJsonAdapter(CommercialServiceUri)"

    override fun fromJson(reader: JsonReader): CommercialServiceUri {
        reader.beginObject()
        var id: String? = null
        var label: String? = null
        var uri: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing id stays null, which matches the field's nullable type.
                0 -> id = nullableStringAdapter.fromJson(reader)
                // label and uri share stringAdapter, and a JSON null for either throws
                // unexpectedNull naming the property.
                1 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
                2 -> uri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
                -1 -> { reader.skipName()
                        reader.skipValue()
                    }
            }
        }
        reader.endObject()
        // Required-field checks run after endObject, so {"uri":"x"} consumes the whole object and
        // then throws missingProperty for label.
        return CommercialServiceUri(
            id = id,
            label = label ?: throw Util.missingProperty("label", "label", reader),
            uri = uri ?: throw Util.missingProperty("uri", "uri", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CommercialServiceUri?) {
        // A null value is rejected here; wrapping the adapter with nullSafe is how null gets
        // written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.name("uri")
        stringAdapter.toJson(writer, value.uri)
        writer.endObject()
    }
}
