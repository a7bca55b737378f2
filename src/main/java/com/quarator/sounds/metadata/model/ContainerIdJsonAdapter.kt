/*
 * Reads and writes ContainerId as a JSON object with the string fields containerId and
 * containerUrn, using Moshi's reader and writer. fromJson accepts keys in any order, collects them
 * into two nullable locals and builds the object only after the object ends. A JSON null for
 * either field, or an absent key, fails with a Moshi data error naming the field.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [ContainerId].
 */
class ContainerIdJsonAdapter(moshi : Moshi) : JsonAdapter<ContainerId>() {
    /**
     * Index order matters: selectName returns 0 for containerId, 1 for containerUrn and -1 for any
     * other key, matching the branches below.
     */
    private val options : JsonReader.Options = JsonReader.Options.of("containerId", "containerUrn")

    private val stringAdapter : JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "containerId")

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ContainerId").append(')')
        }

    override fun fromJson(reader: JsonReader): ContainerId {
        var containerId : String? = null
        var containerUrn : String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key appears twice, the later value wins.
                0 -> containerId = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("containerId", "containerId", reader)
                1 -> containerUrn = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("containerUrn", "containerUrn", reader)
            }
        }
        reader.endObject()
        return ContainerId(
            containerId = containerId ?:
                throw Util.missingProperty("containerId", "containerId", reader),
            containerUrn = containerUrn ?:
                throw Util.missingProperty("containerUrn", "containerUrn", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_ : ContainerId?) {
        // Null input is rejected rather than written as JSON null; output always lists containerId
        // before containerUrn.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("containerId")
        stringAdapter.toJson(writer, value_.containerId)
        writer.name("containerUrn")
        stringAdapter.toJson(writer, value_.containerUrn)
        writer.endObject()
    }
}
