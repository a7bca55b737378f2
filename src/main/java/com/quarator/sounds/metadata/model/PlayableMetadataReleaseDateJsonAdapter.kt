/*
 * Reads and writes PlayableMetadataReleaseDate as a JSON object with required "date" and "label"
 * fields. Keys may come in any order. Each value is held in a local as it is read, unknown keys
 * are skipped, and both locals must be set once the object ends. toJson writes date before label.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date
import java.util.Objects

class PlayableMetadataReleaseDateJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlayableMetadataReleaseDate>() {

    /**
     * Option order fixes the indexes matched below: date is 0 and label is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "label")

    /**
     * This Date adapter comes from the Moshi instance passed to the constructor, so the accepted
     * date format depends on how that instance was built.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "date")

    private val labelAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "label")

    override fun fromJson(reader: JsonReader): PlayableMetadataReleaseDate {
        var date: Date? = null
        var label: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> date = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "date", "date", reader
                )

                // An explicit null label is rejected here. A missing one is rejected at
                // construction.
                1 -> label = labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "label", "label", reader
                )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Checks run in argument order, so an object missing both keys reports date.
        return PlayableMetadataReleaseDate(
            date = date ?: throw Util.missingProperty("date", "date", reader),
            label = label ?: throw Util.missingProperty("label", "label", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataReleaseDate?) {
        // Passing null throws NullPointerException with this message rather than writing JSON
        // null.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("date")
        dateAdapter.toJson(writer, value_?.date)

        writer.name("label")
        labelAdapter.toJson(writer, value_?.label)

        writer.endObject()
    }

    override fun toString(): String {
        // 49 is 21 for the prefix, 27 for the class name and 1 for the parenthesis.
        return StringBuilder(49).run {
            append("GeneratedJsonAdapter(")
            append("PlayableMetadataReleaseDate")
            append(')')
            toString()
        }
    }
}
