/*
 * Reads and writes Vpid as a JSON object with the single key stringValue, looking up the String
 * adapter once from the given Moshi instance. fromJson ignores unknown keys and fails if
 * stringValue is null or absent, while toJson rejects a null Vpid.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VpidJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Vpid>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stringValue")

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "stringValue")

    override fun fromJson(reader: JsonReader): Vpid {
        var stringValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null throws unexpectedNull here, while a missing key throws
                    // missingProperty only after the whole object has been read.
                    stringValue = nullableStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "stringValue",
                            "stringValue",
                            reader
                        )
                }
            }
        }
        reader.endObject()
        return Vpid(stringValue = stringValue ?: throw Util.missingProperty("stringValue", "stringValue", reader))
    }

    /**
     * Callers with nullable values must wrap this adapter in nullSafe(), which handles null itself
     * so this check is never reached.
     */
    override fun toJson(writer: JsonWriter, value_: Vpid?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stringValue")
        nullableStringAdapter.toJson(writer, value_.stringValue)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "Vpid" + ")"
    }
}
