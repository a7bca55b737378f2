/*
 * Reads and writes PageLabelOverride as a JSON object with a single label key, using Moshi's
 * String adapter for the value. Unknown keys are skipped. Reading throws unless label is present
 * and non-null.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PageLabelOverrideJsonAdapter(moshi: Moshi) : JsonAdapter<PageLabelOverride>() {
    private val options: JsonReader.Options = JsonReader.Options.of("label")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")
    override fun fromJson(reader: JsonReader): PageLabelOverride {
        reader.beginObject()
        var label: String? = null
        while (reader.hasNext()) {
            // selectName returns the index of a known key in options, or -1 for any other name,
            // which is then skipped along with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> label = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("label", "label", reader)
            }
        }
        reader.endObject()
        return PageLabelOverride(label = label ?: throw Util.missingProperty("label", "label", reader))
    }

    /**
     * The capacity 39 is the exact length: 21 for the prefix, 17 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PageLabelOverride").append(')')
    }

    override fun toJson(writer: JsonWriter, value: PageLabelOverride?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }
}
