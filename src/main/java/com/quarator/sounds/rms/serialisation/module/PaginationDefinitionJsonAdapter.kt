/*
 * Converts between PaginationDefinition values and JSON objects with the keys uri, offset, limit
 * and total. fromJson walks the object's names once, stores each parsed value in a nullable local
 * and skips unknown keys. It builds the result only after the object is closed, so all four keys
 * must be present and non-null. toJson writes the same four keys in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaginationDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaginationDefinition>() {

    /**
     * Each name's position here is the index selectName returns, so the numbered branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "offset", "limit", "total")

    private val uriAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "uri"
    )

    /**
     * Serves offset, limit and total alike, since all three are Int values.
     */
    private val offsetAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet(), "offset"
    )

    override fun fromJson(reader: JsonReader): PaginationDefinition {
        reader.beginObject()
        var uri: String? = null
        var offset: Int? = null
        var limit: Int? = null
        var total: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key present with a JSON null fails here through unexpectedNull, unlike an
                    // absent key, which missingProperty reports below; a repeated key overwrites
                    // the earlier value.
                    uri = uriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri",
                        "uri", reader
                    )
                }
                1 -> {
                    offset = offsetAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "offset",
                        "offset", reader
                    )
                }
                2 -> {
                    limit = offsetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit",
                        "limit", reader
                    )
                }
                3 -> {
                    total = offsetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                        "total", reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the checks below, so a missing key is only detected once the
        // whole object has been read.
        reader.endObject()
        return PaginationDefinition(
            uri = uri ?: throw Util.missingProperty("uri",
                "uri", reader
            ),
            offset = offset ?: throw Util.missingProperty("offset",
                "offset", reader
            ),
            limit = limit ?: throw Util.missingProperty("limit",
                "limit", reader
            ),
            total = total ?: throw Util.missingProperty("total",
                "total", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: PaginationDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        uriAdapter.toJson(writer, value.uri)
        writer.name("offset")
        offsetAdapter.toJson(writer, value.offset)
        writer.name("limit")
        offsetAdapter.toJson(writer, value.limit)
        writer.name("total")
        offsetAdapter.toJson(writer, value.total)
        writer.endObject()
    }

    /**
     * 42 is the exact length of the result: 21 prefix characters, 20 for the type name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PaginationDefinition").append(')')
    }
}
