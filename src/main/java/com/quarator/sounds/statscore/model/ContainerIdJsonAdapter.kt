/*
 * Converts ContainerId to and from a two-key JSON object through one String adapter. Reading
 * accepts keys in any order, skips unknown keys and requires both keys. Writing throws on a null
 * value and otherwise always emits containerId and then containerUrn.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress("unused")
class ContainerIdJsonAdapter(moshi: Moshi) : JsonAdapter<ContainerId>() {
    private val options: JsonReader.Options = JsonReader.Options.of("containerId", "containerUrn")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "containerId")

    override fun fromJson(reader: JsonReader) : ContainerId {
        reader.beginObject()
        var containerId: String? = null
        var containerUrn: String? = null
        while (reader.hasNext()) {
            // Index 0 or 1 follows the key order in options. A JSON null for either key fails at
            // once.
            when (reader.selectName(options)) {
                0 -> containerId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("containerId", "containerId", reader)
                1 -> containerUrn = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("containerUrn", "containerUrn", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence of a key is only checked once the object is closed. If both keys are missing,
        // the containerId error is raised first.
        return ContainerId(containerId ?: throw missingProperty("containerId",
                "containerId", reader), containerUrn ?: throw missingProperty("containerUrn",
                "containerUrn", reader))
    }

    /**
     * The value must be non-null; nullable use requires nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: ContainerId?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("containerId")
        stringAdapter.toJson(writer, value.containerId)
        writer.name("containerUrn")
        stringAdapter.toJson(writer, value.containerUrn)
        writer.endObject()
    }

    override fun toString() = StringBuilder(33)
            .append("GeneratedJsonAdapter(").append("ContainerId").append(')')
            .toString().toString()
}
