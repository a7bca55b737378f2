/*
 * Converts ContinueListeningData to and from a JSON object whose keys resource_type and pid are
 * both required, non-null strings. fromJson walks the object once, matching each key against the
 * options table and reading values through one shared String adapter. It builds the data class
 * only after the object is closed. toJson writes the two keys in a fixed order.
 */
package com.quarator.sounds.rms.continuelistening

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContinueListeningDataJsonAdapter(moshi: Moshi) : JsonAdapter<ContinueListeningData>() {

    /**
     * The index order here must match the when branches in fromJson: resource_type is 0 and pid is
     * 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resource_type", "pid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "resourceType")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): ContinueListeningData {
        reader.beginObject()
        var resourceType: String? = null
        var pid: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resourceType", "resource_type", reader)
                }

                1 -> {
                    pid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pid", "pid", reader)
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only here, after the whole object has been read. A missing key throws
        // missingProperty, while an explicit JSON null already threw unexpectedNull inside the
        // loop. A repeated key keeps its last value.
        return ContinueListeningData(resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resource_type", reader), pid = pid
                ?: throw Util.missingProperty("pid", "pid", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ContinueListeningData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resource_type")
        stringAdapter.toJson(writer, value_.resourceType)
        writer.name("pid")
        stringAdapter.toJson(writer, value_.pid)
        writer.endObject()
    }


    override fun toString(): String {
        return "GeneratedJsonAdapter(ContinueListeningData)"
    }}
