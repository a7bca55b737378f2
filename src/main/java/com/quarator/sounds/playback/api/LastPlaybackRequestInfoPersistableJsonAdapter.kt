/*
 * Reads and writes LastPlaybackRequestInfoPersistable as a JSON object with one required
 * "metadata" key, handing the nested value to the adapter Moshi supplies for PersistedPlayable.
 * Reading scans every key, skips unknown ones and fails on a null or absent metadata; writing
 * rejects a null record.
 */
package com.quarator.sounds.playback.api

import com.quarator.sounds.appmetadata.persistable.PersistedPlayable
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LastPlaybackRequestInfoPersistableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LastPlaybackRequestInfoPersistable>() {
    /**
     * selectName maps "metadata" to index 0 and any other key to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metadata")
    /**
     * Resolved once at construction, so Moshi must already be able to build the PersistedPlayable
     * adapter here.
     */
    private val nullableStringAdapter: JsonAdapter<PersistedPlayable> =
            moshi.adapter<PersistedPlayable>(PersistedPlayable::class.java, emptySet(), "metadata")

    override fun fromJson(reader: JsonReader): LastPlaybackRequestInfoPersistable {
        reader.beginObject()
        var metadata: PersistedPlayable? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last one wins.
            when (reader.selectName(this.options)) {
                0 -> {
                    metadata = nullableStringAdapter.fromJson(reader)
                    if (metadata == null) {
                        throw Util.unexpectedNull("metadata", "metadata", reader)
                    }
                }
                -1 -> {
                    // Skipping both the name and the value keeps extra keys from breaking the
                    // read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (metadata == null) {
            throw Util.missingProperty("metadata", "metadata", reader)
        }
        return LastPlaybackRequestInfoPersistable(metadata)
    }

    override fun toJson(writer: JsonWriter, value: LastPlaybackRequestInfoPersistable?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        
        writer.name("metadata")
        nullableStringAdapter.toJson(writer, value.metadata)
        
        writer.endObject()
    }
    
    override fun toString(): String {
        val sb = StringBuilder(56)
        sb.append("GeneratedJsonAdapter(").append("LastPlaybackRequestInfoPersistable").append(')')
        return sb.toString()
    }
}
