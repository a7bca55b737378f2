/*
 * Reads and writes WarningDefinition as a JSON object with two required string keys, short and
 * long. fromJson scans the keys in any order, skips unknown ones and checks both values after
 * endObject. The object is built only when both keys were present and not null. toJson writes
 * short and then long.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WarningDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WarningDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("short", "long")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "short")

    override fun fromJson(reader: JsonReader): WarningDefinition {
        var short: String? = null
        var long: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null fails at once through unexpectedNull. For {"short":"a"}, the
                // loop ends with long unset, and missingProperty reports long below.
                0 -> short = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("short", "short", reader)
                1 -> long = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("long", "long", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WarningDefinition(
            short = short ?: throw Util.missingProperty("short", "short", reader),
            long = long ?: throw Util.missingProperty("long", "long", reader)
        )
    }

    /**
     * A null warning is rejected here instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: WarningDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("short")
            stringAdapter.toJson(writer, value.short)
            writer.name("long")
            stringAdapter.toJson(writer, value.long)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(WarningDefinition)"
}
