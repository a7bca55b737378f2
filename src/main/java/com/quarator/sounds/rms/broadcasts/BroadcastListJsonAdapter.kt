/*
 * Reads and writes BroadcastList as an object with a single data key. The array under that key
 * goes to a list adapter that Moshi resolves from a parameterized List of BroadcastDefinition.
 * Other keys are skipped. The list is required: a null value fails while reading, and a missing
 * key fails after the object closes.
 */
package com.quarator.sounds.rms.broadcasts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

/**
 * An Adapter for Broadcast Lists.
 */
class BroadcastListJsonAdapter(
        moshi: Moshi
) : JsonAdapter<BroadcastList>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Each element is decoded by whatever adapter Moshi holds for BroadcastDefinition.
     */
    private val listAdapter: JsonAdapter<List<BroadcastDefinition>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, BroadcastDefinition::class.java), emptySet(), "data")

    override fun fromJson(reader: JsonReader): BroadcastList {
        reader.beginObject()
        var list: List<BroadcastDefinition>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName left the name unread, so it is skipped before its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An input such as {} reaches here with list still null and throws missingProperty.
        return BroadcastList(list ?: throw Util.missingProperty("data_", "data", reader))
    }

    override fun toJson(writer: JsonWriter, list: BroadcastList?) {
        Objects.requireNonNull<BroadcastList>(list, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("data")
        listAdapter.toJson(writer, list!!.data)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BroadcastList)"
    }
}
