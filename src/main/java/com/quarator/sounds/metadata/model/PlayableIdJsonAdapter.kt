/*
 * Reads and writes PlayableId as a JSON object with required "vpid" and "pidString" fields,
 * handing each value to an adapter from the given Moshi instance. fromJson accepts the fields in
 * any order and rejects an explicit JSON null at once. Only after endObject does it check that
 * both fields were present. toJson writes vpid and then pidString.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableIdJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableId>() {
    /**
     * Positions 0 and 1 are the when branches in fromJson; unknown names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vpid", "pidString")
    private val vpidAdapter: JsonAdapter<Vpid> = moshi.adapter(
        Vpid::class.java, kotlin.collections.emptySet(), "vpid"
    )
    private val pidStringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, kotlin.collections.emptySet(), "pidString"
    )

    override fun fromJson(reader: JsonReader): PlayableId {
        reader.beginObject()
        var vpid: Vpid? = null
        var pidString: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    vpid = vpidAdapter.fromJson(reader)
                    // A present but null value, such as {"vpid": null}, fails here with
                    // unexpectedNull rather than later as missing.
                    if (vpid == null) {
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
                    // Unrecognised keys such as {"extra": 1} are skipped, both name and value, so
                    // extra fields don't stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are checked with vpid first, so {} reports vpid as missing, and a
        // repeated key keeps its last value.
        return PlayableId(
            vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader),
            pidString = pidString ?: throw Util.missingProperty("pidString", "pidString", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayableId?) {
        // A null PlayableId throws, so callers with nullable values need the nullSafe wrapper.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("vpid")
        vpidAdapter.toJson(writer, value.vpid)
        writer.name("pidString")
        pidStringAdapter.toJson(writer, value.pidString)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PlayableId").append(')') }
}
