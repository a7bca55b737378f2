/*
 * Converts a Tracklist to and from a JSON object whose one key, "tracks", holds an array. Each
 * element is converted by a list adapter that Moshi supplies at construction. While reading, keys
 * are matched against a prebuilt options table. A result is returned only if "tracks" appeared
 * with a non-null value.
 */
package com.quarator.sounds.rms.tracks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TracklistJsonAdapter(moshi: Moshi) : JsonAdapter<Tracklist>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tracks")

    private val tracksAdapter: JsonAdapter<List<Track>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Track::class.java
            ), emptySet(), "tracks"
        )

    override fun fromJson(reader: JsonReader): Tracklist {
        reader.beginObject()

        var tracks: List<Track>? = null

        while (reader.hasNext()) {
            // selectName gives 0 for "tracks" and -1 for any other key. If "tracks" repeats, the
            // later value wins. For example, {"x":1,"tracks":[]} skips x and yields an empty track
            // list.
            when (reader.selectName(options)) {
                0 -> tracks = tracksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tracks",
                    "tracks",
                    reader
                )
                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A missing key is reported only here, after the whole object has been consumed. A null
        // value already failed inside the loop.
        return Tracklist(
            tracks = tracks ?: throw Util.missingProperty("tracks", "tracks", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Tracklist?) {
        // Null input throws instead of writing JSON null, so nullable output needs the nullSafe
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("tracks")
        tracksAdapter.toJson(writer, value_.tracks)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Tracklist)"
}
