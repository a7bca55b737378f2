/*
 * Converts PlayableCount to and from a JSON object with keys value and label through Moshi's
 * streaming API. fromJson loops over the object's names, matching each against the options list,
 * and builds the instance only after endObject, once both fields have been seen; toJson writes
 * both keys in that order.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableCountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableCount>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "value",
        "label"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "value"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "label"
    )

    override fun fromJson(reader: JsonReader): PlayableCount {
        reader.beginObject()
        var _value: Int? = null
        var _label: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Errors here name the property value__ while the JSON key stays value, and a JSON
                // null fails immediately instead of counting as missing.
                0 -> _value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                1 -> _label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
                        "label", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName has to come before
                    // skipValue consumes the value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val value_ = _value ?: throw Util.missingProperty("value__", "value", reader)
        val label = _label ?: throw Util.missingProperty("label", "label", reader)
        return PlayableCount(value = value_, label = label)
    }

    override fun toJson(writer: JsonWriter, value_: PlayableCount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value_.value)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

    /**
     * Capacity 35 matches the text exactly: 21 for the prefix, 13 for PlayableCount and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("PlayableCount").append(')')
    }
}
