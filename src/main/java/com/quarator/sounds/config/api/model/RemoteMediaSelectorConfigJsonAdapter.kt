/*
 * Maps RemoteMediaSelectorConfig to and from a JSON object holding baseUrl and mediaSet using
 * Moshi. fromJson reads the keys in any order into locals and hands the mediaSet value to the
 * Moshi adapter for MediaSet. It skips unknown keys and requires both fields once the object is
 * closed. toJson writes baseUrl first, then mediaSet.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteMediaSelectorConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteMediaSelectorConfig>() {

    /**
     * baseUrl is index 0 and mediaSet is index 1 in the when of fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("baseUrl", "mediaSet")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "baseUrl")
    private val mediaSetAdapter: JsonAdapter<MediaSet> =
        moshi.adapter(MediaSet::class.java, emptySet(), "mediaSet")

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoteMediaSelectorConfig)"
    }

    @Suppress("ComplexMethod", "LongMethod", "NestedBlockDepth", "MagicNumber")
    override fun fromJson(reader: JsonReader): RemoteMediaSelectorConfig {
        reader.beginObject()
        var baseUrl: String? = null
        var mediaSet: MediaSet? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    baseUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("baseUrl", "baseUrl", reader)
                }
                1 -> {
                    // mediaSetAdapter must consume exactly one JSON value, so that the loop
                    // continues at the next key of this object.
                    mediaSet = mediaSetAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mediaSet", "mediaSet", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing checks run after endObject, so {"mediaSet":{...}} without baseUrl fails on
        // baseUrl even though mediaSet was read.
        return RemoteMediaSelectorConfig(
            baseUrl
                ?: throw Util.missingProperty("baseUrl", "baseUrl", reader),
            mediaSet
                ?: throw Util.missingProperty("mediaSet", "mediaSet", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteMediaSelectorConfig?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! " + "Wrap in .nullSafe() to write nullable values."
            )
        }
        // Both fields are non-null in the data class, so every written object has both keys.
        writer.beginObject()
        writer.name("baseUrl")
        stringAdapter.toJson(writer, value.baseUrl)
        writer.name("mediaSet")
        mediaSetAdapter.toJson(writer, value.mediaSet)
        writer.endObject()
    }
}
