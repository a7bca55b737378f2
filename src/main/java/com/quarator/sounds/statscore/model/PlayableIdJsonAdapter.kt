/*
 * Converts PlayableId to and from a JSON object with the keys "vpid" and "pidString". Each value
 * is handled by an adapter that Moshi supplies when this adapter is built: the one for Vpid reads
 * a nested value, and the one for String reads the text. Reading accepts the keys in any order and
 * skips unknown ones. Both fields must be present and non-null. Writing always emits vpid first,
 * then pidString.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NAME_SHADOWING", "DEPRECATION")
internal class PlayableIdJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlayableId>() {
    /**
     * Index 0 is "vpid" and index 1 is "pidString"; the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vpid", "pidString")

    private val vpidAdapter: JsonAdapter<Vpid> =
        moshi.adapter<Vpid>(Vpid::class.java, emptySet(), "vpid")

    private val pidStringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "pidString")

    /**
     * 21 + 10 + 1 = 32, the exact length of the text built below.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PlayableId").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayableId {
        var vpid: Vpid? = null
        var pidString: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // vpidAdapter consumes the whole vpid value, so the loop resumes at the next key.
                0 -> vpid = vpidAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("vpid", "vpid", reader)
                1 -> pidString = pidStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pidString", "pidString", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments are evaluated in the order written, so for {} the error names vpid, not
        // pidString. For {"pidString":"a","vpid":...} the key order in the input makes no
        // difference.
        return PlayableId(
            vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader),
            pidString = pidString ?: throw Util.missingProperty("pidString", "pidString", reader)
        )
    }

    /**
     * A null value is rejected here; wrapping this adapter with nullSafe() writes JSON null
     * instead.
     */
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
}
