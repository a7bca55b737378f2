/*
 * Converts PlayableWithPosition to and from a JSON object with the keys playableId,
 * positionInSeconds, duration and live. Reading accepts the keys in any order and skips unknown
 * ones. It builds the value only once the object is closed. Writing emits all four keys in that
 * fixed order. Each field is read and written by an adapter taken from the Moshi instance at
 * construction, and one Int adapter serves both integer fields.
 */
package com.quarator.sounds.playback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableWithPositionJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableWithPosition>() {
    /**
     * The position of a name in this list is the index selectName returns, which picks the branch
     * in fromJson, so this order must match the when cases.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playableId", "positionInSeconds", "duration", "live")
    private val playableIdAdapter: JsonAdapter<PlayableId> = moshi.adapter(PlayableId::class.java, emptySet(), "playableId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "positionInSeconds")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "live")
    public override fun fromJson(reader: JsonReader): PlayableWithPosition {
        reader.beginObject()
        var playableId: PlayableId? = null
        var positionInSeconds: Int? = null
        var duration: Int? = null
        var live: Boolean? = null
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value. An explicit JSON null for any key
            // fails at once, while an absent key fails only after the loop.
            when (reader.selectName(this.options)) {
                0 -> playableId =
                        playableIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playableId",
                                "playableId", reader)
                1 -> positionInSeconds =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("positionInSeconds",
                                "positionInSeconds", reader)
                2 -> duration =
                        intAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("duration", "duration", reader)
                3 -> live =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live", "live", reader)
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"positionInSeconds":30,"duration":120,"live":false,"playableId":...} yields
        // position 30, duration 120 and live false. Without "live", the missing-property error is
        // raised here, after the whole object has been consumed.
        return PlayableWithPosition(playableId ?: throw Util.missingProperty("playableId", "playableId", reader),
                positionInSeconds ?: throw Util.missingProperty("positionInSeconds", "positionInSeconds", reader),
                duration ?: throw Util.missingProperty("duration", "duration", reader), live ?:
                throw Util.missingProperty("live", "live", reader))
    }

    public override fun toJson(writer: JsonWriter, value: PlayableWithPosition?) {
        if (value == null) {
            // A null value is rejected with an exception instead of being written as JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playableId")
        playableIdAdapter.toJson(writer, value.playableId)
        writer.name("positionInSeconds")
        intAdapter.toJson(writer, value.positionInSeconds)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("live")
        booleanAdapter.toJson(writer, value.live)
        writer.endObject()
    }

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PlayableWithPosition").append(')')
    }
}
