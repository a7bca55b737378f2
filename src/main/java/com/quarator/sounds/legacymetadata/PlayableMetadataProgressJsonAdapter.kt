/*
 * Converts PlayableMetadataProgress to and from a JSON object with the keys "inSeconds" and
 * "label". Reading collects each known key into a nullable local and skips unknown keys. It builds
 * the object only once endObject is reached. Writing emits both keys in that order through their
 * own adapters.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableMetadataProgressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableMetadataProgress>() {
    /**
     * Index 0 is "inSeconds" and 1 is "label", while other names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("inSeconds", "label")

    private val inSecondsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "inSeconds")

    private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "label")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("PlayableMetadataProgress").append(')') }

    override fun fromJson(reader: JsonReader): PlayableMetadataProgress {
        var inSeconds: Long? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for inSeconds fails, since the property is a non-null Long.
                    inSeconds = inSecondsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inSeconds", "inSeconds", reader)

                }
                1 -> {
                    // label accepts null, and it stays null when the key is absent.
                    label = labelAdapter.fromJson(reader)

                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing inSeconds fails here, so {"label":"x"} throws, while {"inSeconds":5} gives a
        // null label.
        return PlayableMetadataProgress(
            inSeconds = inSeconds ?: throw Util.missingProperty("inSeconds", "inSeconds", reader),
            label = label,

        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataProgress?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("inSeconds")
        inSecondsAdapter.toJson(writer, value_.inSeconds)
        writer.name("label")
        labelAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
