/*
 * Reads and writes Vpid as a JSON object that holds its single string under the key stringValue,
 * so {"stringValue":"x"} becomes Vpid("x") and back. Reading ignores unknown keys, rejects a JSON
 * null for stringValue and fails if the key never appears. Writing refuses a null Vpid.
 */
package com.quarator.sounds.playback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VpidJsonAdapter(moshi: Moshi) : JsonAdapter<Vpid>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stringValue")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "stringValue")
    public override fun fromJson(reader: JsonReader): Vpid {
        reader.beginObject()
        var stringValue: String? = null
        while (reader.hasNext()) {
            // Index 0 is stringValue, the only entry in options. A repeated stringValue key keeps
            // the last value read.
            when (reader.selectName(this.options)) {
                0 -> stringValue =
                        stringAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("stringValue", "stringValue", reader)
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key check runs only after endObject, so an object without stringValue is
        // read to its end before the failure.
        return Vpid(stringValue ?: throw Util.missingProperty("stringValue", "stringValue",
                reader))
    }

    public override fun toJson(writer: JsonWriter, value: Vpid?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stringValue")
        stringAdapter.toJson(writer, value.stringValue)
        writer.endObject()
    }

    public override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Vpid").append(')')
    }
}
