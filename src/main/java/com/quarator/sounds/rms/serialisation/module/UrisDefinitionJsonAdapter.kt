/*
 * Reads and writes UrisDefinition as a JSON object whose only recognised key is pagination,
 * handing the nested object to the adapter Moshi supplies for PaginationDefinition. Every other
 * key is skipped. Because pagination is nullable, an empty object yields a UrisDefinition with a
 * null pagination.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrisDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UrisDefinition>() {

    private val options: JsonReader.Options = JsonReader.Options.of("pagination")

    /**
     * The declared type admits null, and fromJson assigns whatever this adapter returns without a
     * null check.
     */
    private val paginationAdapter: JsonAdapter<PaginationDefinition?> = moshi.adapter(
        PaginationDefinition::class.java,
        emptySet(), "pagination"
    )

    override fun fromJson(reader: JsonReader): UrisDefinition {
        reader.beginObject()
        var pagination: PaginationDefinition? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pagination = paginationAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UrisDefinition(
            pagination = pagination
        )
    }

    override fun toJson(writer: JsonWriter, value: UrisDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pagination")
        paginationAdapter.toJson(writer, value.pagination)
        writer.endObject()
    }

    /**
     * 36 equals the result's length: 21 prefix characters, plus 14 for the type name, plus one
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("UrisDefinition").append(')')
    }
}
