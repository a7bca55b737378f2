/*
 * Converts PlayableAvailabilityDefinition to and from a JSON object with the keys from, to and
 * label, none of which is required. Reading never checks for null or missing keys, so an empty
 * object {} gives an instance with all three fields null.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PlayableAvailabilityDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableAvailabilityDefinition>() {

    private val options = JsonReader.Options.of("from", "to", "label")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "from")

    override fun fromJson(reader: JsonReader): PlayableAvailabilityDefinition {
        reader.beginObject()
        var from: String? = null
        var to: String? = null
        var label: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Whatever the string adapter returns, null included, is stored as is, and a
                // repeated key overwrites the earlier value.
                0 -> from = this.stringAdapter.fromJson(reader)
                1 -> to = this.stringAdapter.fromJson(reader)
                2 -> label = this.stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayableAvailabilityDefinition(
            from,
            to,
            label
        )
    }

    /**
     * All three names are written even when a field is null, and the null value is passed on to
     * the shared string adapter.
     */
    override fun toJson(writer: JsonWriter,value_: PlayableAvailabilityDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("from")
        this.stringAdapter.toJson(writer, value_.from)
        writer.name("to")
        this.stringAdapter.toJson(writer, value_.to)
        writer.name("label")
        this.stringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PlayableAvailabilityDefinition" + ")"
    }
}
