/*
 * Converts a JSON object with a urn field to AlriRelData and back, delegating the string itself to
 * an adapter obtained from Moshi. Reading holds the field in a local and builds the object only
 * after the whole JSON object is consumed.
 */
package com.quarator.sounds.rms.alrirel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlriRelDataJsonAdapter(moshi: Moshi) : JsonAdapter<AlriRelData>() {

    /**
     * selectName returns index 0 for urn and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("urn")

    private val urnAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "urn")

    override fun toString(): String {
        return "GeneratedJsonAdapter(AlriRelData)"
    }
    override fun fromJson(reader: JsonReader): AlriRelData {
        var urn: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for urn fails here at once; an absent urn is caught after the loop,
                // and a repeated urn key keeps the last value.
                0 -> urn = urnAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AlriRelData(
            urn = urn ?: throw Util.missingProperty("urn", "urn", reader)
        )
    }
    override fun toJson(writer: JsonWriter, value: AlriRelData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urn")
        urnAdapter.toJson(writer, value.urn)
        writer.endObject()
    }
}
