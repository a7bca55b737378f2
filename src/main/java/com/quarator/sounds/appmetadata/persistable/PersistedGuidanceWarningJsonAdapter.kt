/*
 * Converts PersistedGuidanceWarning to and from a JSON object whose "short" and "long" strings are
 * both required and non-null. fromJson reads the keys in any order, ignores unknown keys, and
 * fails either at once on an explicit null or after the object closes if a key is absent. toJson
 * writes short and then long.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistedGuidanceWarningJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedGuidanceWarning>() {
    private val options: JsonReader.Options = JsonReader.Options.of("short",
	    "long")

    /**
     * Both fields are non-null strings, so this single adapter reads and writes both of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
	    emptySet(), "short")

    /**
     * The capacity is 21 prefix characters plus 24 for the class name plus 1, which makes 46.
     */
    override fun toString(): String = buildString(46) {
	    append("GeneratedJsonAdapter(").append("PersistedGuidanceWarning").append(')')
    }

    override fun fromJson(reader: JsonReader): PersistedGuidanceWarning {
	    var short: String? = null
	    var long: String? = null

	    reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> short = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("short", "short", reader)
                1 -> long = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("long", "long", reader)
		        -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
	    }

        reader.endObject()

        // Short is checked first, so when both keys are missing only short is reported.
        return PersistedGuidanceWarning(
                short = short ?: throw Util.missingProperty("short", "short", reader),
                long = long ?: throw Util.missingProperty("long", "long", reader)
        )
    }

    /**
     * Null input throws instead of writing JSON null; wrapping the adapter with nullSafe() handles
     * nullable values.
     */
    override fun toJson(writer: JsonWriter, value: PersistedGuidanceWarning?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("short")
        stringAdapter.toJson(writer, value.short)

        writer.name("long")
        stringAdapter.toJson(writer, value.long)

        writer.endObject()
    }
}
