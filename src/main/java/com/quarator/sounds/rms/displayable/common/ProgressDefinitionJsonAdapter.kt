/*
 * Converts ProgressDefinition to and from a JSON object holding an int value and an optional
 * label. fromJson reads keys in one pass into nullable locals and skips unknown keys. It then
 * requires value once the object is closed, while toJson always writes both keys, value first.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class ProgressDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<ProgressDefinition>() {
    /**
     * The order fixes the indices used in fromJson: value is 0 and label is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "label")

    /**
     * Requested for the primitive int type, so the JSON token must be an integer number within Int
     * range.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "value")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "label")

    public override fun fromJson(reader: JsonReader): ProgressDefinition {
        // Boxed and nullable so that a missing value can be told apart from 0 after the loop.
        var `value`: Int? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> `value` = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)

                1 -> label = this.stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing value fails here instead of defaulting, so {"label":"x"} throws while
        // {"value":0} yields ProgressDefinition(0, null).
        return ProgressDefinition(value = `value` ?: throw Util.missingProperty("value__",
                "value", reader), label = label)
    }

    public override fun toJson(writer: JsonWriter, value: ProgressDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        this.intAdapter.toJson(writer, value.value)
        writer.name("label")
        this.stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    public override fun toString(): String {
        // 40 = 21 characters of GeneratedJsonAdapter( plus 18 of ProgressDefinition plus 1 for the
        // parenthesis.
        val stringBuilder = StringBuilder(40)
        stringBuilder.append("GeneratedJsonAdapter(").append("ProgressDefinition").append(')')
        return stringBuilder.toString()
    }
}
