/*
 * Reads and writes the playable Unrecognised activity as a JSON object containing only type.
 * Unknown keys are skipped, so extra fields that the model does not hold are dropped on read and
 * never written back.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ActivityDefinition_Playable_UnrecognisedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActivityDefinition.Playable.Unrecognised>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("type")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun toString(): String = StringBuilder(62)
        .append("GeneratedJsonAdapter(")
        .append("ActivityDefinition.Playable.Unrecognised")
        .append(')')
        .toString()

    /**
     * Decoding never fails for an absent type: {} produces the model's placeholder type, while
     * {"type":"x"} keeps x. A type of JSON null still throws through unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): ActivityDefinition.Playable.Unrecognised {
        var type: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = (
                        typeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return  if (type != null) ActivityDefinition.Playable.Unrecognised(type) else ActivityDefinition.Playable.Unrecognised()
    }

    /**
     * Encoding emits exactly one key, so a round trip of a defaulted instance writes the
     * placeholder text as type.
     */
    override fun toJson(writer: JsonWriter, value_: ActivityDefinition.Playable.Unrecognised?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
