/*
 * Converts PlayableId to and from a JSON object with two required keys, vpid and pidString,
 * handing each value to an adapter obtained from the Moshi instance. fromJson accepts the keys in
 * any order, lets a repeated key overwrite the earlier value, and builds the object only after the
 * closing brace is consumed. toJson writes both keys in a fixed order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

internal class PlayableIdJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableId>() {
    /**
     * selectName returns index 0 for vpid and 1 for pidString, so the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vpid", "pidString")

    private val vpidAdapter: JsonAdapter<Vpid> = moshi.adapter(Vpid::class.java, emptySet(), "vpid")

    private val pidStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "pidString")

    override fun fromJson(reader: JsonReader): PlayableId {
        reader.beginObject()
        var vpid: Vpid? = null
        var pidString: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    vpid = vpidAdapter.fromJson(reader)
                    if (vpid == null) {
                        // A key that is present but holds null fails here at once; a key that is
                        // absent is reported after endObject.
                        throw Util.unexpectedNull("vpid", "vpid", reader)
                    }
                }
                1 -> {
                    pidString = pidStringAdapter.fromJson(reader)
                    if (pidString == null) {
                        throw Util.unexpectedNull("pidString", "pidString", reader)
                    }
                }
                -1 -> {
                    // An unknown name gives -1, and both the name and its value must be skipped so
                    // the reader stops at the next key.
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
        val value = Objects.requireNonNull<PlayableId>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("vpid")
        vpidAdapter.toJson(writer, value.vpid)
        writer.name("pidString")
        pidStringAdapter.toJson(writer, value.pidString)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("PlayableId").append(')')
        }
    }
}
