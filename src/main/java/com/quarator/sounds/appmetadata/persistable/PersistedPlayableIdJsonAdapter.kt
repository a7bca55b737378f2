/*
 * Converts a PersistedPlayableId to and from a JSON object whose keys pid, vpid and type are all
 * required and non-null. fromJson reads the keys in any order, matches each against options and
 * passes the value to the shared String adapter or to the type adapter. toJson writes the keys
 * back in a fixed order. Both directions use adapters obtained once from the Moshi instance at
 * construction.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistedPlayableIdJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedPlayableId>() {

    /**
     * Each name's position in this list is what selectName returns, so the when branches 0, 1 and
     * 2 must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pid", "vpid", "type")

    /**
     * One String adapter serves both pid and vpid.
     */
    private val pidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pid")

    private val typeAdapter: JsonAdapter<PersistedPlayableType> = moshi.adapter(PersistedPlayableType::class.java, emptySet(),
            "type")

    override fun fromJson(reader: JsonReader): PersistedPlayableId {
        var pid: String? = null
        var vpid: String? = null
        var type: PersistedPlayableType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here at once with the reader's path, rather than
                    // being stored.
                    pid = pidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pid", "pid",
                            reader)
                }
                1 -> {
                    vpid = pidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid",
                            reader)
                }
                2 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                            reader)
                }
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so it is skipped before its
                    // value; for example, an extra "label" key is ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The absence checks run only after endObject, so {"pid":"a"} fails on vpid once the whole
        // object is read; a duplicated key keeps its last value.
        return PersistedPlayableId(
                pid = pid ?: throw Util.missingProperty("pid", "pid", reader),
                vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PersistedPlayableId?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pid")
        pidAdapter.toJson(writer, value_.pid)
        writer.name("vpid")
        pidAdapter.toJson(writer, value_.vpid)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("PersistedPlayableId")
        append(')')
    }
}
