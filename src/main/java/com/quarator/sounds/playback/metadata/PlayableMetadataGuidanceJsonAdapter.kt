/*
 * Reads and writes PlayableMetadataGuidance as a JSON object. fromJson walks the keys in any
 * order, stores each into a local nullable variable and skips unknown ones. After the object
 * closes, it checks that competitionWarning was present before building the value. toJson always
 * writes all three keys in a fixed order. The Boolean and String delegate adapters are created
 * once from Moshi and reused on every call.
 */
package com.quarator.sounds.playback.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableMetadataGuidanceJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadataGuidance>() {

    /**
     * The position in this list matches the when branches: 0, 1 and 2, with -1 for unlisted names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("competitionWarning", "shortWarning", "longWarning")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "competitionWarning")
    /**
     * A single nullable String adapter serves both shortWarning and longWarning.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "shortWarning")

    override fun fromJson(reader: JsonReader): PlayableMetadataGuidance {
        reader.beginObject()
        var competitionWarning: Boolean? = null
        var shortWarning: String? = null
        var longWarning: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    competitionWarning = booleanAdapter.fromJson(reader)
                    // A JSON null here fails right away, because the Boolean has no null form in
                    // the data class.
                    if (competitionWarning == null) {
                        throw Util.unexpectedNull(
                            "competitionWarning", "competitionWarning", reader
                        )
                    }
                }
                1 -> {
                    shortWarning = stringAdapter.fromJson(reader)
                }
                2 -> {
                    longWarning = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only competitionWarning is required; an object such as {"shortWarning":"x"} throws here,
        // while missing warning texts stay null.
        if (competitionWarning == null) {
            throw Util.missingProperty("competitionWarning", "competitionWarning", reader)
        }
        return PlayableMetadataGuidance(
            competitionWarning,
            shortWarning,
            longWarning
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayableMetadataGuidance?) {
        // Nulls must be handled by a nullSafe wrapper around this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("competitionWarning")
        booleanAdapter.toJson(writer, value.competitionWarning)
        writer.name("shortWarning")
        stringAdapter.toJson(writer, value.shortWarning)
        writer.name("longWarning")
        // A null warning text is passed to the writer, which by Moshi's default omits the pair
        // unless serializeNulls is set.
        stringAdapter.toJson(writer, value.longWarning)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(46)
            .append("GeneratedJsonAdapter(").append("PlayableMetadataGuidance").append(')')
            .toString()
    }
}
