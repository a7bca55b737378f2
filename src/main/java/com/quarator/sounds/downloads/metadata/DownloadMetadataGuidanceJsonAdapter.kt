/*
 * Converts DownloadMetadataGuidance to and from JSON objects using Moshi. Reading walks the
 * object's keys, matches each against a fixed name table, and ignores keys it does not know.
 * competitionWarning must be present and non-null, or reading fails; the two warning strings may
 * be null or absent. Writing always emits the three keys in a fixed order.
 */
package com.quarator.sounds.downloads.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadMetadataGuidanceJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadMetadataGuidance>() {

    /**
     * selectName returns the position of the matched name in this list, so the order must stay in
     * step with the 0, 1 and 2 branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("competitionWarning", "shortWarning",
        "longWarning")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "competitionWarning")

    /**
     * One nullable string adapter serves both shortWarning and longWarning.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "shortWarning")

    override fun fromJson(reader: JsonReader): DownloadMetadataGuidance {
        // Nullable locals separate "key not seen" from a read value, so a missing
        // competitionWarning can be reported after the loop. If a key repeats, the last value
        // wins.
        var competitionWarning: Boolean? = null
        var shortWarning: String? = null
        var longWarning: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> competitionWarning = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("competitionWarning",
                                "competitionWarning", reader)
                1 -> shortWarning = stringAdapter.fromJson(reader)
                2 -> longWarning = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing competitionWarning throws here, while absent warning strings simply stay null.
        return DownloadMetadataGuidance(
                competitionWarning = competitionWarning ?: throw Util.missingProperty("competitionWarning", "competitionWarning", reader),
                shortWarning = shortWarning,
                longWarning = longWarning
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadMetadataGuidance?) {
        // A null value is rejected, so callers must use nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("competitionWarning")
        booleanAdapter.toJson(writer, value.competitionWarning)

        writer.name("shortWarning")
        stringAdapter.toJson(writer, value.shortWarning)

        writer.name("longWarning")
        stringAdapter.toJson(writer, value.longWarning)

        writer.endObject()
    }

    override fun toString(): String {
        // 46 is only the builder's starting capacity and does not limit the output.
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("DownloadMetadataGuidance")
            append(')')
        }
    }
}
