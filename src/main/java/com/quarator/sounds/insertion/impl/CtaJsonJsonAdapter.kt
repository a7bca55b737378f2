/*
 * Moshi adapter that converts CtaJson to and from a JSON object with a single title key. Reading
 * matches keys against a prebuilt options table and skips unknown keys. It fails on a null or
 * missing title. Writing emits the title key from the model.
 */
package com.quarator.sounds.insertion.impl

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CtaJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CtaJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "title")

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("CtaJson").append(')') }

    override fun fromJson(reader: JsonReader): CtaJson {
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index into options, which is 0 for title, or -1 for
            // any unmatched key.
            when (reader.selectName(this.options)) {
                0 -> title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the missing-title check. So input such as {} is fully
        // consumed and then throws missingProperty.
        reader.endObject()
        return CtaJson(
            title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CtaJson?) {
        // A null value is rejected here, so callers that need to write a null must use the
        // nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
