/*
 * Converts HighlightContext to and from a JSON object with a single highlightId key. Reading loops
 * over all keys, skips unknown ones, and requires highlightId to be present and non-null. Writing
 * rejects a null value outright instead of emitting JSON null.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HighlightContextJsonAdapter(moshi: Moshi) : JsonAdapter<HighlightContext>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "highlightId")
    private val highlightIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "highlightId")

    override fun fromJson(reader: JsonReader): HighlightContext {
        reader.beginObject()
        var highlightId: String? = null
        // If highlightId appears twice, the last value read wins, because each match overwrites
        // the local variable.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A present but null highlightId throws unexpectedNull here, while a missing key
                // reaches missingProperty after endObject.
                0 -> highlightId = highlightIdAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("highlightId", "highlightId", reader)
            }
        }
        reader.endObject()
        return HighlightContext(
            highlightId = highlightId ?: throw
                    Util.missingProperty("highlightId", "highlightId", reader))
    }

    override fun toJson(writer: JsonWriter, value: HighlightContext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("highlightId")
        highlightIdAdapter.toJson(writer, value.highlightId)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("HighlightContext").append(')')
    }
}
