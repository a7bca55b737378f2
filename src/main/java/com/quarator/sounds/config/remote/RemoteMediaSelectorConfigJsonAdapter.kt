/*
 * Maps RemoteMediaSelectorConfig to and from JSON with Moshi and requires both a base URL string
 * and a nested mediaSet object. The nested value is delegated to whatever adapter Moshi supplies
 * for MediaSet, so its format and errors come from that adapter. Parsing follows a
 * collect-then-validate order: keys are read in any order, unknown ones are skipped, and missing
 * or null fields raise before construction.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteMediaSelectorConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteMediaSelectorConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("baseUrl", "mediaSet")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "baseUrl")

    /**
     * Resolved once at construction, so if Moshi cannot build a MediaSet adapter, creating this
     * adapter fails rather than the first parse.
     */
    private val mediaSetAdapter: JsonAdapter<MediaSet> = moshi.adapter(MediaSet::class.java, emptySet(), "mediaSet")

    override fun toString(): String {
        // 47 is the exact label length: 21 + 25 + 1.
        return StringBuilder(47)
                .append("GeneratedJsonAdapter(").append("RemoteMediaSelectorConfig").append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): RemoteMediaSelectorConfig {
        reader.beginObject()
        var baseUrl: String? = null
        var mediaSet: MediaSet? = null
        while (reader.hasNext()) {
            // Index 0 is baseUrl and 1 is mediaSet. -1 means an unknown key, whose name and value
            // are both skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    baseUrl = stringAdapter.fromJson(reader)
                    if (baseUrl == null) {
                        throw Util.unexpectedNull("baseUrl",
                                "baseUrl", reader)
                    }
                }
                1 -> {
                    mediaSet = mediaSetAdapter.fromJson(reader)
                    if (mediaSet == null) {
                        throw Util.unexpectedNull("mediaSet",
                                "mediaSet", reader)
                    }
                }
            }
        }
        reader.endObject()
        if (baseUrl == null) {
            throw Util.missingProperty("baseUrl",
                    "baseUrl", reader)
        }
        // Covers a payload like {"baseUrl":"x"} that never supplies mediaSet.
        if (mediaSet == null) {
            throw Util.missingProperty("mediaSet",
                    "mediaSet", reader)
        }
        return RemoteMediaSelectorConfig(baseUrl, mediaSet)
    }

    override fun toJson(writer: JsonWriter, value_: RemoteMediaSelectorConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("baseUrl")
        stringAdapter.toJson(writer, value_.baseUrl)
        writer.name("mediaSet")
        mediaSetAdapter.toJson(writer, value_.mediaSet)
        writer.endObject()
    }
}
