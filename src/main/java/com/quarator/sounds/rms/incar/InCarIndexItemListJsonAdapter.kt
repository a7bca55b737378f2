/*
 * Converts a JSON object whose data key holds an array of index items into InCarIndexItemList and
 * back. Element conversion is left to a List<InCarIndexItem> adapter obtained from Moshi, which in
 * turn resolves an adapter for InCarIndexItem.
 */
package com.quarator.sounds.rms.incar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InCarIndexItemListJsonAdapter(moshi: Moshi) : JsonAdapter<InCarIndexItemList>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * The parameterized type lets Moshi pick a collection adapter that reads each array element as
     * an InCarIndexItem.
     */
    private val listAdapter: JsonAdapter<List<InCarIndexItem>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            InCarIndexItem::class.java),
            emptySet(),
            "data")

    override fun toString(): String {
        return "GeneratedJsonAdapter(InCarIndexItemList)"
    }
    override fun fromJson(reader: JsonReader): InCarIndexItemList {
        var data: List<InCarIndexItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Error labels use data_ while the JSON name stays data; a null array throws, but
                // an empty array gives an empty list.
                0 -> data = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InCarIndexItemList(
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }
    override fun toJson(writer: JsonWriter, value: InCarIndexItemList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
