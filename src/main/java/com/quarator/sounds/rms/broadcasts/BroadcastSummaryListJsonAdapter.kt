/*
 * Converts BroadcastSummaryList to and from a JSON object whose only recognised key is data,
 * passing the list itself to a Moshi adapter for List<BroadcastSummaryDefinition>. fromJson
 * accepts keys in any order, skips unknown ones, and throws if data is null or absent. toJson
 * writes just the data key.
 */
package com.quarator.sounds.rms.broadcasts

import com.quarator.sounds.rms.displayable.BroadcastSummaryDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BroadcastSummaryListJsonAdapter(moshi: Moshi) : JsonAdapter<BroadcastSummaryList>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * The parameterized List type lets Moshi find an adapter for the element type instead of a raw
     * list.
     */
    private val dataAdapter: JsonAdapter<List<BroadcastSummaryDefinition>> = moshi.adapter(Types.newParameterizedType(List::class.java, BroadcastSummaryDefinition::class.java), emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(BroadcastSummaryList)"

    override fun fromJson(reader: JsonReader): BroadcastSummaryList {
        reader.beginObject()
        var data: List<BroadcastSummaryDefinition>? = null
        while (reader.hasNext()) {
            // selectName gives the key's index in options, here 0 for data, or -1 for any other
            // key.
            when (reader.selectName(options)) {
                // A JSON null throws at once, before the missing-property check below.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> { reader.skipName()
                        reader.skipValue()
                    }
            }
        }
        reader.endObject()
        // If data appears twice, the last value wins; if it never appears, missingProperty is
        // thrown.
        return BroadcastSummaryList(data = data ?: throw Util.missingProperty("data_", "data", reader))
    }

    override fun toJson(writer: JsonWriter, value: BroadcastSummaryList?) {
        // A null value is rejected here, so callers wrap the adapter with nullSafe to allow null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
