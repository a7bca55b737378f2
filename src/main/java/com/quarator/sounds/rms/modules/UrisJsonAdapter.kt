/*
 * Moshi adapter for Uris that reads and writes a JSON object whose only recognised name is
 * pagination. It hands that value to the PaginationUri adapter obtained from the given Moshi.
 * Other names are skipped, and a missing pagination yields a Uris with null pagination.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class UrisJsonAdapter(moshi: Moshi) : JsonAdapter<Uris>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pagination")

    private val paginationUriAdapter: JsonAdapter<PaginationUri> = moshi.adapter<PaginationUri>(
        PaginationUri::class.java, emptySet(), "pagination")

    override fun toString(): String = "GeneratedJsonAdapter(Uris)"

    override fun fromJson(reader: JsonReader): Uris {
        // Stays null when the name never appears, giving Uris(null) without any error.
        var pagination: PaginationUri? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Unlike the PaginationUri fields, there is no unexpectedNull check here because
                // pagination is nullable.
                0 -> pagination = this.paginationUriAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Uris(
            pagination = pagination
        )
    }

    override fun toJson(writer: JsonWriter, value_: Uris?) {
        if (value_ == null) {
            // Nullable Uris values must go through a nullSafe wrapper, because this adapter
            // refuses null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pagination")
        // The pagination name is always written, and a null pagination is passed unchanged to the
        // delegate adapter.
        this.paginationUriAdapter.toJson(writer, value_.pagination)
        writer.endObject()
    }
}
