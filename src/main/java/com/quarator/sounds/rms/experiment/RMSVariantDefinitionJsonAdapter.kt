/*
 * Converts between a JSON object holding a single "key" string and an RMSVariantDefinition, using
 * Moshi's string adapter for the value in both directions. Reading scans every member, keeps the
 * last "key" value seen and discards all other members. Writing emits exactly one "key" member.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RMSVariantDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<RMSVariantDefinition>() {

    private val options: JsonReader.Options = JsonReader.Options.of("key")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

    override fun fromJson(reader: JsonReader): RMSVariantDefinition {
        var key: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "key" and -1 for any other name; the -1 branch skips both
            // the name and its value, so extra members do not fail parsing.
            when (reader.selectName(this.options)) {
                0 -> {
                    key =
                        this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "key",
                            "key",
                            reader
                        )
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit JSON null for key has already thrown unexpectedNull inside the loop; an
        // object with no key member at all fails here with missingProperty instead.
        return RMSVariantDefinition(key ?: throw Util.missingProperty("key", "key", reader))
    }

    override fun toJson(writer: JsonWriter, value_: RMSVariantDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("key")
            stringAdapter.toJson(writer, value_.key)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RMSVariantDefinition)"
    }
}
