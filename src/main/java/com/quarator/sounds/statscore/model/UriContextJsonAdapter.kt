/*
 * Converts UriContext to and from a JSON object holding one "uri" string. fromJson scans names
 * with selectName, keeps the last uri read, skips every other entry and then builds the value.
 * toJson writes only that field.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UriContextJsonAdapter(moshi: Moshi) : JsonAdapter<UriContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uri")

    /**
     * The string itself is handled by the String adapter Moshi has registered, with no qualifier
     * annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "uri")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("UriContext").append(')')
    }

    override fun fromJson(reader: JsonReader): UriContext {
        var uri: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the name in options, which is 0 for "uri", or -1 for
            // any other name.
            when (reader.selectName(options)) {
                // A JSON null here throws at once instead of leaving uri unset. A repeated "uri"
                // key overwrites the earlier value.
                0 -> uri = this.stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("uri", "uri", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // uri can still be null here only when the key never appeared, so the error reports a
        // missing property.
        return UriContext(uri = uri ?: throw Util.missingProperty("uri", "uri", reader))
    }

    override fun toJson(writer: JsonWriter, value_: UriContext?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        stringAdapter.toJson(writer, value_.uri)
        writer.endObject()
    }
}
