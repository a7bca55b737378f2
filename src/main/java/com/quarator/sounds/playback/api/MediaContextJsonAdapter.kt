/*
 * Reads and writes MediaContext as a flat JSON object, matching keys by their position in options
 * and routing each to a string, nullable string or nullable Long adapter. Reading accepts keys in
 * any order, skips unknown ones and requires non-null versionId and pidId, e.g.
 * {"versionId":"v","pidId":"p","x":1} yields MediaContext("v","p",null,null,null). Writing emits
 * all five keys in a fixed order.
 */
package com.quarator.sounds.playback.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaContext>() {
    /**
     * Index order here must match the when branches below, from 0 for versionId through 4 for
     * duration.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("versionId", "pidId", 
            "containerId", "stationId", "duration")
    /**
     * Shared by versionId and pidId, and both reject a JSON null explicitly after reading.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "versionId")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "containerId")
    /**
     * Uses the boxed java.lang.Long class so that a JSON null can be read as a null duration.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(java.lang.Long::class.java, emptySet(), "duration")

    override fun fromJson(reader: JsonReader): MediaContext {
        reader.beginObject()
        var versionId: String? = null
        var pidId: String? = null
        var containerId: String? = null
        var stationId: String? = null
        var duration: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    versionId = stringAdapter.fromJson(reader)
                    if (versionId == null) {
                        throw Util.unexpectedNull("versionId", "versionId", reader)
                    }
                }
                1 -> {
                    pidId = stringAdapter.fromJson(reader)
                    if (pidId == null) {
                        throw Util.unexpectedNull("pidId", "pidId", reader)
                    }
                }
                // Optional fields take null or absent values without error.
                2 -> containerId = nullableStringAdapter.fromJson(reader)
                3 -> stationId = nullableStringAdapter.fromJson(reader)
                4 -> duration = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required checks run after endObject, so a missing key is only reported once the whole
        // object has been consumed.
        if (versionId == null) {
            throw Util.missingProperty("versionId", "versionId", reader)
        }
        if (pidId == null) {
            throw Util.missingProperty("pidId", "pidId", reader)
        }
        return MediaContext(versionId, pidId, containerId, stationId, duration)
    }

    override fun toJson(writer: JsonWriter, value: MediaContext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        
        writer.name("versionId")
        stringAdapter.toJson(writer, value.versionId)
        
        writer.name("pidId")
        stringAdapter.toJson(writer, value.pidId)
        
        // For the nullable fields, whether a null is written or its key dropped depends on the
        // writer's serializeNulls setting.
        writer.name("containerId")
        nullableStringAdapter.toJson(writer, value.containerId)
        writer.name("stationId")
        nullableStringAdapter.toJson(writer, value.stationId)
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value.duration)
        
        writer.endObject()
    }
    
    override fun toString(): String {
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("MediaContext").append(')')
        return sb.toString()
    }
}
