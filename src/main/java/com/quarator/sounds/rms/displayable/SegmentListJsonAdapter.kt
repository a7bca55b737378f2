/*
 * Reads and writes SegmentList as a JSON object whose only recognised key, data, holds an array.
 * Each element goes through the Moshi adapter for SegmentDefinition, which is obtained once at
 * construction. Unknown keys are skipped, and data must be present and non-null or reading fails.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SegmentListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SegmentList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Built from a parameterized List<SegmentDefinition> type so that Moshi resolves both the
     * collection adapter and the element adapter.
     */
    private val listAdapter: JsonAdapter<List<SegmentDefinition>> = moshi.adapter(Types.newParameterizedType(List::class.javaObjectType, SegmentDefinition::class.javaObjectType), emptySet<Annotation>(), "data")

    override fun fromJson(reader: JsonReader): SegmentList {
        var data_: List<SegmentDefinition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null array fails here, while an empty array is accepted and yields
                // an empty list; a repeated data key replaces the earlier list.
                0 -> data_ = this.listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
            }
        }
        reader.endObject()
        return SegmentList(
            data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SegmentList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.listAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 prefix characters, 11 for SegmentList and one parenthesis give 33.
        val capacity = 33
        return StringBuilder(capacity).apply {
            append("GeneratedJsonAdapter(")
            append("SegmentList")
            append(')')
        }.toString()
    }
}
