package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import hf.b_2

/**
 * Handles HighlightContext JSON, where highlightId must be present and non-null.
 */
class HighlightContextJsonAdapter(moshi: Moshi) : JsonAdapter<HighlightContext>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "highlightId")
    private val highlightIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "highlightId")

    override fun fromJson(reader: JsonReader): HighlightContext {
        reader.p()
        var highlightId: String? = null
        while (reader.b0()) {
            // Branch 0 is highlightId, the only name in options. Any other name fills nothing.
            when (reader.F0(options)) {
                -1 -> {
                    reader.J0()
                    reader.K0()
                }
                // An explicit null for highlightId throws here rather than being stored.
                0 -> highlightId = highlightIdAdapter.fromJson(reader) ?: throw
                        b_2.u("highlightId", "highlightId", reader)
            }
        }
        reader.Q()
        // A missing highlightId throws once the loop ends.
        return HighlightContext(
            highlightId = highlightId ?: throw
                    b_2.l("highlightId", "highlightId", reader))
    }

    override fun toJson(writer: JsonWriter, value: HighlightContext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.B()
        writer.n0("highlightId")
        highlightIdAdapter.toJson(writer, value.highlightId)
        writer.g0()
    }

    /**
     * Capacity 38 is the exact length: 21 for the prefix, 16 for the name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("HighlightContext").append(')')
    }
}
