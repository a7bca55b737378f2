/*
 * Converts ContainerId to and from a JSON object with two string fields, containerId and
 * containerUrn. Reading matches each name against a prebuilt Options table, decodes the value
 * through one shared String adapter and skips any unknown names. Both fields must be present once
 * the object ends. Writing emits the two fields in a fixed order and rejects a null value.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContainerIdJsonAdapter(moshi: Moshi) : JsonAdapter<ContainerId>() {
    /**
     * selectName returns the position in this list: 0 for containerId, 1 for containerUrn and -1
     * for any other name.
     */
    private val options: Options = Options.of("containerId", "containerUrn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "containerId")

    override fun fromJson(reader: JsonReader): ContainerId {
        var containerId: String? = null
        var containerUrn: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once rather than being treated as an absent
                // field.
                0 -> containerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("containerId",
                        "containerId", reader)
                1 -> containerUrn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("containerUrn",
                        "containerUrn", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after the whole object has been read, so a duplicated key
        // simply overwrites the earlier value and the last one wins.
        if (containerId == null) throw Util.missingProperty("containerId", "containerId", reader)
        if (containerUrn == null) throw Util.missingProperty("containerUrn", "containerUrn", reader)
        return ContainerId(containerId, containerUrn)
    }

    override fun toJson(writer: JsonWriter, value_: ContainerId?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is always containerId first and then containerUrn, no matter what order the
        // input used.
        writer.beginObject()
        writer.name("containerId")
        stringAdapter.toJson(writer, value_.containerId)
        writer.name("containerUrn")
        stringAdapter.toJson(writer, value_.containerUrn)
        writer.endObject()
    }

    override fun toString(): String = ("GeneratedJsonAdapter(" + "ContainerId" + ")")
}
