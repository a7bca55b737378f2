/*
 * Converts a WithoutPagination list to and from a JSON object whose only required key is data.
 * Reading skips any other key, so a paginated body such as {"total":5,"data":[...]} also parses
 * here, with its counts discarded. Writing emits just the data key.
 */
package com.quarator.sounds.rms.serialisation.response

import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.quarator.sounds.rms.serialisation.response.DisplayableListDefinition.WithoutPagination
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DisplayableListDefinition_WithoutPaginationJsonAdapter(
        moshi: Moshi
) : JsonAdapter<WithoutPagination>() {

    /**
     * Index 0 is the only match, and every other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<List<DisplayableDefinition>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, DisplayableDefinition::class.java),
        emptySet(),
        "data")

    override fun fromJson(reader: JsonReader): WithoutPagination {

        var data: List<DisplayableDefinition>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If data appears twice, the last one wins, and a null value throws at once.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body without data throws here, after the whole object has been consumed.
        return WithoutPagination(
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    /**
     * An empty list still writes {"data":[]}, since the key is written whatever the list size.
     */
    override fun toJson(writer: JsonWriter, value: WithoutPagination?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DisplayableListDefinition.WithoutPagination)"
}
