/*
 * Converts PlayableReleaseDateDefinition to and from a JSON object with two optional string keys,
 * date and label. Both keys are read through one nullable String adapter, so absent keys and JSON
 * nulls both become null without error. toJson always writes both keys and passes null values
 * through to the adapter.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlayableReleaseDateDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableReleaseDateDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("date", "label")
    /**
     * The adapter is shared by date and label, even though it is requested under the name date.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "date")

    override fun toString(): String {
        // 51 = 21 + 29 + 1, the exact length of the result.
        return StringBuilder(51).apply { append("GeneratedJsonAdapter(").append("PlayableReleaseDateDefinition").append(')') }
            .toString()
    }

    override fun fromJson(reader: JsonReader): PlayableReleaseDateDefinition {
        var date: String? = null
        var label: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    date = this.stringAdapter.fromJson(reader)
                }

                1 -> {
                    label = this.stringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // There are no presence checks, so {} yields date = null and label = null.
        return PlayableReleaseDateDefinition(date = date, label = label)
    }

    override fun toJson(writer: JsonWriter, value_: PlayableReleaseDateDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        this.stringAdapter.toJson(writer, value_.date)
        writer.name("label")
        this.stringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
