/*
 * Converts `DisplayableList` to and from JSON with Moshi. Parsing tracks which defaulted fields
 * were present in a bit mask. When all three were present it calls the primary constructor;
 * otherwise it reflectively calls the defaults constructor so Kotlin fills the missing ones with
 * 0.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DisplayableListJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayableList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "total", "limit", "offset")

    private val dataAdapter: JsonAdapter<List<Displayable>> = moshi.adapter(Types.newParameterizedType(List::class.java, Displayable::class.java), emptySet(), "data")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

    /**
     * Holds the looked-up defaults constructor after first use; a concurrent first call may just
     * repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DisplayableList>? = null

    override fun fromJson(reader: JsonReader): DisplayableList {
        var data: List<Displayable>? = null
        // These start at 0 only as placeholders; for fields absent from the JSON, the defaults
        // constructor ignores the argument because the mask bit is still set.
        var total: Int? = 0
        var limit: Int? = 0
        var offset: Int? = 0
        // Starts with all bits set; bits 1, 2 and 3 are cleared when `total`, `limit` and `offset`
        // are read. `data` has no default, so bit 0 always stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 means bits 1 to 3 are all cleared, so every default was overridden. For
        // example, with only "total" present, mask0 is 0xfffffffd and the defaults path is taken.
        if (mask0 == 0xfffffff1.toInt()) {
            return DisplayableList(
                    data = data ?: throw Util.missingProperty("data_", "data", reader),
                    total = total!!,
                    limit = limit!!,
                    offset = offset!!)
        } else {
            // Some defaults are in use: call the synthetic defaults constructor with the presence mask.
            val localConstructor: Constructor<DisplayableList> = constructorRef ?:
            DisplayableList::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }

            return localConstructor.newInstance(
                    data ?: throw Util.missingProperty("data_", "data", reader),
                    total,
                    limit,
                    offset,
                    mask0,
                    null)
        }
    }

    /**
     * Always writes all four keys, so defaulted values come out as 0 rather than being omitted.
     */
    override fun toJson(writer: JsonWriter, value: DisplayableList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("offset")
        intAdapter.toJson(writer, value.offset)
        writer.endObject()
    }

    override fun toString(): String {
        // 37 is the exact length of "GeneratedJsonAdapter(DisplayableList)".
        return StringBuilder(37)
                .append("GeneratedJsonAdapter(")
                .append("DisplayableList")
                .append(')')
                .toString()
    }
}
