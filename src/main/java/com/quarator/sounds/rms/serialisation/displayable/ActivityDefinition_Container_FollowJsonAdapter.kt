/*
 * Converts the container Follow activity to and from a JSON object with the keys type and action,
 * using Moshi. Decoding walks the object once, matching each name against a prebuilt option list
 * and passing values to String adapters taken from the Moshi instance at construction. Encoding
 * writes both keys in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ActivityDefinition_Container_FollowJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActivityDefinition.Container.Follow>() {
    /**
     * The order of names here fixes the indices that selectName returns: 0 for type, 1 for action,
     * and -1 for any other key.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of(
                    "type",
                    "action"
            )

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val actionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "action")

    override fun toString(): String = StringBuilder(57)
            .append("GeneratedJsonAdapter(")
            .append("ActivityDefinition.Container.Follow")
            .append(')')
            .toString()

    /**
     * A type that is present but JSON null fails at once through unexpectedNull; a type key that
     * never appears fails after the object closes, through missingProperty. Action may be absent
     * or null and then stays null.
     */
    override fun fromJson(reader: JsonReader): ActivityDefinition.Container.Follow {
        var type: String? = null
        var action: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = (
                        typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                        )
                1 -> action = actionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ActivityDefinition.Container.Follow(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                action = action
        )
    }

    override fun toJson(writer: JsonWriter, value_: ActivityDefinition.Container.Follow?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("action")
        actionAdapter.toJson(writer, value_.action)
        writer.endObject()
    }
}
