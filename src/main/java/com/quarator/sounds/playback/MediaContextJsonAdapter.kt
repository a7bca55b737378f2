/*
 * Converts MediaContext to and from a JSON object with five keys. versionId and pidId are
 * required, so a missing key or a JSON null for either one throws. containerId, stationId and
 * duration keep whatever their adapter returns. An absent key and a JSON null both leave them
 * null. Unknown keys are skipped, and writing emits all five keys in a fixed order.
 */
package com.quarator.sounds.playback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaContextJsonAdapter(moshi: Moshi) : JsonAdapter<MediaContext>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("versionId", "pidId", "containerId", "stationId", "duration")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "versionId"
    )

    /**
     * This adapter is built from the same String type as stringAdapter. Only the two required
     * fields add their own null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "containerId"
    )

    /**
     * The boxed Long type is requested so that the adapter can carry the nullable field.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(),
        "duration"
    )

    override fun fromJson(reader: JsonReader): MediaContext {
        var versionId: String? = null
        var pidId: String? = null
        var containerId: String? = null
        var stationId: String? = null
        var duration: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> versionId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("versionId", "versionId", reader)
                1 -> pidId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "pidId",
                        "pidId",
                        reader
                    )
                // There is no null check, so {"containerId": null} reads the same as leaving the
                // key out.
                2 -> containerId = nullableStringAdapter.fromJson(reader)
                3 -> stationId = nullableStringAdapter.fromJson(reader)
                4 -> duration = nullableLongAdapter.fromJson(reader)
                else -> {
                    // For example, a key "extra" gives -1 from selectName and is skipped along
                    // with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the two required fields are checked for absence. The optional ones pass through as
        // read.
        return MediaContext(
            versionId = versionId
                ?: throw Util.missingProperty("versionId", "versionId", reader),
            pidId = pidId
                ?: throw Util.missingProperty("pidId", "pidId", reader),
            containerId = containerId,
            stationId = stationId,
            duration = duration
        )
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

        // A null field is written as a JSON null. The writer's serializeNulls setting decides
        // whether this key is kept.
        writer.name("containerId")
        nullableStringAdapter.toJson(writer, value.containerId)

        writer.name("stationId")
        nullableStringAdapter.toJson(writer, value.stationId)

        writer.name("duration")
        nullableLongAdapter.toJson(writer, value.duration)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MediaContext)"
    }
}
