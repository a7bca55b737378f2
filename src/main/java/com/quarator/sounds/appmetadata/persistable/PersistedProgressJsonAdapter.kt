/*
 * Converts a PersistedProgress to and from a JSON object with a required Long under value and an
 * optional string under label. fromJson accepts the keys in any order, ignores unknown keys, and
 * checks for a missing value only after the object closes. toJson writes value, then label.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistedProgressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedProgress>() {
    /**
     * Index 0 is value and index 1 is label; these are the numbers the when branches test.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "label")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "value")

    private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "label")

    override fun fromJson(reader: JsonReader): PersistedProgress {
        // A boxed Long lets an absent value be told apart from 0.
        var value_: Long? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for value throws immediately, while the label branch below
                    // accepts null.
                    value_ = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                            "value", reader)
                }
                1 -> {
                    label = labelAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"label":"half"} fails here because value is missing, while {"value":5} yields a
        // progress with a null label.
        return PersistedProgress(
                value = value_ ?: throw Util.missingProperty("value__", "value", reader),
                label = label
        )
    }

    override fun toJson(writer: JsonWriter, value_: PersistedProgress?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        longAdapter.toJson(writer, value_.value)
        writer.name("label")
        labelAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("PersistedProgress")
        append(')')
    }
}
