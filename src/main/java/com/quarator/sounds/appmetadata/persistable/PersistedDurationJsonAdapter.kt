/*
 * Converts PersistedDuration to and from a JSON object with a required "value" number and an
 * optional "label" string. fromJson collects the keys in any order, skips unknown ones, and checks
 * that "value" is present only after the object closes. toJson always writes both keys, including
 * a null label.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistedDurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedDuration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value",
	    "label")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
	    emptySet(), "value")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
	    emptySet(), "label")

    /**
     * The capacity is 21 prefix characters plus 17 for the class name plus 1, which makes 39.
     */
    override fun toString(): String = buildString(39) {
	    append("GeneratedJsonAdapter(").append("PersistedDuration").append(')')
    }

    override fun fromJson(reader: JsonReader): PersistedDuration {
	    // labelDurationSecs holds the JSON "value" field and is passed to the value parameter.
	    var labelDurationSecs: Long? = null
	    var label: String? = null

	    reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> labelDurationSecs = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("value__", "value", reader)
                // Unlike value, label has no null check, so an explicit null or an absent key both
                // leave it null.
                1 -> label = stringAdapter.fromJson(reader)
		        -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
	    }

        reader.endObject()

        return PersistedDuration(
                value = labelDurationSecs ?: throw Util.missingProperty("value__", "value", reader),
                label = label
        )
    }

    override fun toJson(writer: JsonWriter, value: PersistedDuration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("value")
        longAdapter.toJson(writer, value.value)

        writer.name("label")
        stringAdapter.toJson(writer, value.label)

        writer.endObject()
    }
}
