/*
 * Maps PlaybackDataPayload to and from a JSON object with seven snake_case keys through Moshi's
 * streaming API. Four adapters are fetched once at construction. One is shared by the required
 * String fields; the others serve the nullable Int, the nullable play mode and the nested metadata
 * object. fromJson fills locals as keys arrive in any order and checks the four required fields
 * only after the object closes. toJson hands every field, nulls included, to its adapter in a
 * fixed key order.
 */
package com.quarator.sounds.rms.serialisation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

@Suppress("DEPRECATION")
class PlaybackDataPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlaybackDataPayload>() {
    /**
     * selectName returns indexes in this order, so "version_pid" is 5 and "metadata" is 6;
     * reordering the list means renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "action",
            "elapsed_time",
            "resource_type",
            "play_mode",
            "pid",
            "version_pid",
            "metadata",
        )

    /**
     * Shared by action, resource_type, pid and version_pid; "action" is only the name given to the
     * lookup.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "action",
        )

    /**
     * Looked up with the boxed Integer class rather than primitive int, so the value can be a
     * Kotlin null.
     */
    private val elapsedTimeAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "elapsedTime",
        )

    private val playModeAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "playMode",
        )

    /**
     * The nested object is decoded by whichever adapter this Moshi instance resolves for
     * PlaybackDataMetadataPayload.
     */
    private val metadataAdapter: JsonAdapter<PlaybackDataMetadataPayload?> =
        moshi.adapter<PlaybackDataMetadataPayload?>(
            PlaybackDataMetadataPayload::class.java,
            emptySet(),
            "metadata",
        )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PlaybackDataPayload {
        reader.beginObject()
        var action: String? = null
        var elapsedTime: Int? = null
        var resourceType: String? = null
        var playMode: String? = null
        var pid: String? = null
        var vpid: String? = null
        var metadata: PlaybackDataMetadataPayload? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    action =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "action",
                            "action",
                            reader,
                        )
                // Optional fields accept JSON null without error, so an absent key and an explicit
                // null both end as null.
                1 -> elapsedTime = elapsedTimeAdapter.fromJson(reader)
                2 ->
                    resourceType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "resourceType",
                            "resource_type",
                            reader,
                        )
                3 -> playMode = playModeAdapter.fromJson(reader)
                4 ->
                    pid =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "pid",
                            "pid",
                            reader,
                        )
                5 ->
                    vpid =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "vpid",
                            "version_pid",
                            reader,
                        )
                6 -> metadata = metadataAdapter.fromJson(reader)
                -1 -> {
                    // Unlisted keys give -1, and their values, nested objects included, are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"action":"play","resource_type":"r","pid":"p"} arrives here with vpid null, so
        // construction throws a missing-property error naming version_pid before any payload
        // exists.
        return PlaybackDataPayload(
            action = action ?: throw Util.missingProperty("action", "action", reader),
            elapsedTime = elapsedTime,
            resourceType =
                resourceType ?: throw Util.missingProperty(
                        "resourceType",
                        "resource_type",
                        reader,
                    ),
            playMode = playMode,
            pid = pid ?: throw Util.missingProperty("pid", "pid", reader),
            vpid = vpid ?: throw Util.missingProperty("vpid", "version_pid", reader),
            metadata = metadata,
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value_: PlaybackDataPayload?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("elapsed_time")
        // Null optional values are still passed to their adapters; whether the key then appears
        // depends on how the writer handles null values.
        elapsedTimeAdapter.toJson(writer, value_.elapsedTime)
        writer.name("resource_type")
        stringAdapter.toJson(writer, value_.resourceType)
        writer.name("play_mode")
        playModeAdapter.toJson(writer, value_.playMode)
        writer.name("pid")
        stringAdapter.toJson(writer, value_.pid)
        writer.name("version_pid")
        stringAdapter.toJson(writer, value_.vpid)
        writer.name("metadata")
        metadataAdapter.toJson(writer, value_.metadata)
        writer.endObject()
    }

    @OptIn(kotlin.ExperimentalStdlibApi::class)
    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("PlaybackDataPayload").append(')')
        }
}
