/*
 * Converts a Paginated list to and from a JSON object with the keys total, limit, offset and data.
 * Reading stores each key in a nullable local and builds the value only after the object closes,
 * so the order of keys in the input does not matter. Writing emits the four keys in a fixed order.
 * The int and list adapters come from the Moshi instance passed in and are created once per
 * adapter.
 */
package com.quarator.sounds.rms.serialisation.response

import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.quarator.sounds.rms.serialisation.response.DisplayableListDefinition.Paginated
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DisplayableListDefinition_PaginatedJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Paginated>() {

    /**
     * The option index order must match the when branches in fromJson: 0 is total, 1 limit, 2
     * offset and 3 data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total",
            "limit",
            "offset",
            "data")

    /**
     * One Int adapter serves total, limit and offset.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "total")

    private val dataAdapter: JsonAdapter<List<DisplayableDefinition>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            DisplayableDefinition::class.java), emptySet(), "data")

    override fun fromJson(reader: JsonReader): Paginated {
        var total: Int? = null
        var limit: Int? = null
        var offset: Int? = null
        var data: List<DisplayableDefinition>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and an explicit JSON null throws at
            // once rather than waiting for the missing-property check.
            when (reader.selectName(options)) {
                0 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                1 -> limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
                2 -> offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset", reader)
                3 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // For example, an extra "page":3 entry is dropped, and the other four keys
                    // still decide the result.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key throws here, so {"total":5,"limit":2,"offset":0} fails on data even though
        // the object closed cleanly.
        return Paginated(
                total = total ?: throw Util.missingProperty("total", "total", reader),
                limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
                offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Paginated?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("offset")
        intAdapter.toJson(writer, value.offset)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DisplayableListDefinition.Paginated)"
}
