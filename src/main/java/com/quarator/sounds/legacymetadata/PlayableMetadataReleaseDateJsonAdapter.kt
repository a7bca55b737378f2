/*
 * Converts a PlayableMetadataReleaseDate to and from a two-field JSON object; fromJson reads date
 * and label in any order into nullable locals and builds the value only after endObject, while
 * toJson writes date before label.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

/**
 * An adapter that serialises and deserialises PlayableMetadataReleaseDate to JSON.
 */
class PlayableMetadataReleaseDateJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadataReleaseDate>() {

    private val options = JsonReader.Options.of("date", "label")
    /**
     * Moshi has no built-in Date adapter, so the supplied Moshi must provide one or this lookup
     * fails at construction.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "date")
    private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    override fun fromJson(reader: JsonReader): PlayableMetadataReleaseDate {
        var date: Date? = null
        var label: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> date = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                // Both fields reject an explicit JSON null here; a missing key is caught after the
                // loop instead.
                1 -> label = labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so it and its value are
                    // skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For {"label":"x"} the loop ends with date still null, so missingProperty reports date
        // before label is checked.
        return PlayableMetadataReleaseDate(
            date = date ?: throw Util.missingProperty("date", "date", reader),
            label = label ?: throw Util.missingProperty("label", "label", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataReleaseDate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        dateAdapter.toJson(writer, value_.date)
        writer.name("label")
        labelAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

    /**
     * 49 = 21 + 27 + 1, the exact length of the built string.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("PlayableMetadataReleaseDate").append(')')
    }
}
