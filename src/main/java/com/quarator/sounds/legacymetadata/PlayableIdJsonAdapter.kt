/*
 * Converts PlayableId to and from a JSON object with the keys vpid and pidString, handing each
 * value to an adapter fetched from Moshi at construction. fromJson accepts the keys in any order
 * and skips unknown ones. A null value throws at once, and a missing key throws once the object
 * has closed. toJson writes both keys in a fixed order and refuses a null PlayableId.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class PlayableIdJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableId>() {
    /**
     * Index 0 means vpid and index 1 means pidString, and the when branches in fromJson rely on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vpid", "pidString")

    private val vpidAdapter: JsonAdapter<Vpid> = moshi.adapter<Vpid>(Vpid::class.java,
            emptySet(), "vpid")

    private val pidStringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "pidString")

    override fun fromJson(reader: JsonReader): PlayableId {
        var vpid: Vpid? = null
        var pidString: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> vpid = vpidAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vpid", "vpid", reader)
                1 -> pidString = pidStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pidString", "pidString", reader)
                -1 -> {
                    // The name and the value of an unlisted key are both consumed, so the reader
                    // moves on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayableId(
                vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader),
                pidString = pidString ?: throw Util.missingProperty("pidString", "pidString", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableId?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vpid")
        vpidAdapter.toJson(writer, value_.vpid)
        writer.name("pidString")
        pidStringAdapter.toJson(writer, value_.pidString)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(32).append("GeneratedJsonAdapter(").append("PlayableId").append(')').toString()
}
