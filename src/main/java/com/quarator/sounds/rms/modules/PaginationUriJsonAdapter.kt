/*
 * Moshi adapter that converts PaginationUri to and from a JSON object with uri, offset, limit and
 * total. All four properties are required. fromJson gathers them into nullable locals and throws
 * at once on an explicit JSON null. After the object ends, it throws a missing-property error for
 * any name that never appeared. Unknown names are skipped, and toJson writes all four in a fixed
 * order.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PaginationUriJsonAdapter(moshi: Moshi) : JsonAdapter<PaginationUri>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is uri, 1 is offset, 2 is
     * limit, 3 is total.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "offset", "limit", "total")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "uri")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Integer.TYPE, emptySet(), "offset")

    override fun toString(): String = "GeneratedJsonAdapter(PaginationUri)"

    override fun fromJson(reader: JsonReader): PaginationUri {
        var uri: String? = null
        // These locals are nullable so that a name absent from the JSON can be told apart from a
        // value such as 0.
        var offset: Int? = null
        var limit: Int? = null
        var total: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Each branch rejects an explicit null straight away, which gives a different
                // error from the missing-property check after the loop.
                0 -> uri = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("uri", "uri", reader)
                1 -> offset = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("offset", "offset", reader)
                2 -> limit = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("limit", "limit", reader)
                3 -> total = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("total", "total", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so when several names are absent, only the first one
        // (uri, then offset, limit, total) is reported.
        return PaginationUri(
            uri = uri ?: throw Util.missingProperty("uri", "uri", reader),
            offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
            limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaginationUri?) {
        if (value_ == null) {
            // Nullable values must go through a nullSafe wrapper, because this adapter refuses
            // null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        this.stringAdapter.toJson(writer, value_.uri)
        writer.name("offset")
        this.intAdapter.toJson(writer, value_.offset)
        writer.name("limit")
        this.intAdapter.toJson(writer, value_.limit)
        writer.name("total")
        this.intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
