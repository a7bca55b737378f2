/*
 * Converts a guidance object holding two optional strings to and from a JSON object, using one
 * String adapter from the given Moshi for both keys. Either key may be missing or null and then
 * yields null, and unknown keys are skipped.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DownloadMetadataGuidanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DownloadMetadataGuidance>() {
    /**
     * Index 0 and 1 here are the branch values in fromJson, so reordering these names would swap
     * the two fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("shortWarning", "longWarning")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "shortWarning")

    /**
     * Capacity 46 is the exact length of the result: 21 for the prefix, 24 for the type name and 1
     * for the parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DownloadMetadataGuidance").append(')')
    }

    override fun fromJson(reader: JsonReader): DownloadMetadataGuidance {
        reader.beginObject()
        var shortWarning: String? = null
        var longWarning: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated key overwrites the value read earlier.
                0 -> shortWarning = stringAdapter.fromJson(reader)
                1 -> longWarning = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return DownloadMetadataGuidance(
            shortWarning = shortWarning,
            longWarning = longWarning,
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadMetadataGuidance?) {
        // Both keys are written even when a value is null; whether a null entry appears is up to
        // the writer's serializeNulls setting.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shortWarning")
        stringAdapter.toJson(writer, value.shortWarning)
        writer.name("longWarning")
        stringAdapter.toJson(writer, value.longWarning)

        writer.endObject()
    }
}
