/*
 * Reads and writes PlayQueue as a JSON object with the keys playables, metadata and
 * currentItemIndex, handing each value to an adapter taken from Moshi at construction. fromJson
 * gathers values into locals and records which keys were seen in a bit mask. When all three appear
 * it calls the primary constructor. Otherwise it calls the constructor Kotlin adds for default
 * arguments, found once by reflection and cached, so absent keys take the data class defaults.
 * toJson writes all three keys in a fixed order.
 */
package com.quarator.sounds.playback.playqueue

import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
internal class PlayQueueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayQueue>() {
    /**
     * The order fixes what selectName returns: 0 playables, 1 metadata, 2 currentItemIndex, and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playables", "metadata",
	        "currentItemIndex")

    private val playablesAdapter: JsonAdapter<List<PlayableMetadata>> = moshi.adapter(Types.newParameterizedType(List::class.java, PlayableMetadata::class.java),
        emptySet(), "playables")

    private val metadataAdapter: JsonAdapter<PlayQueueMetadata> = moshi.adapter(PlayQueueMetadata::class.java,
        emptySet(), "metadata")

    private val currentItemIndexAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "currentItemIndex")

    @Volatile
    private var constructorRef: Constructor<PlayQueue>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PlayQueue").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayQueue {
        var playables: List<PlayableMetadata>? = null
        var metadata: PlayQueueMetadata? = null
        // Starts at 0, not null, because the defaults constructor takes a primitive int and a null
        // could not be unboxed into it.
        var currentItemIndex: Int? = 0
        reader.beginObject()
        // All bits start set and each key read clears its own bit: bit 0 playables, bit 1
        // metadata, bit 2 currentItemIndex.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    playables = playablesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playables",
                            "playables", reader)
                    // An explicit JSON null throws here rather than falling back to the default.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    metadata = metadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata",
                            "metadata", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    currentItemIndex = currentItemIndexAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentItemIndex",
                            "currentItemIndex", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all clear, so every key was read; JSON holding only
        // playables leaves 0xfffffffe, with bits 1 and 2 still set, and takes the else branch.
        if (mask == 0xfffffff8.toInt()) {
            return PlayQueue(
                playables = playables as List<PlayableMetadata>,
                metadata = metadata as PlayQueueMetadata,
                currentItemIndex = currentItemIndex!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                PlayQueue::class.java.getDeclaredConstructor(List::class.java,
                    PlayQueueMetadata::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Set bits in mask tell the constructor which parameters to replace with defaults, so
            // a null playables becomes emptyList(); the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                playables,
                metadata,
                currentItemIndex,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PlayQueue?) {
        if (value == null) {
            // Nullable values must be wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playables")
        playablesAdapter.toJson(writer, value.playables)
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.name("currentItemIndex")
        currentItemIndexAdapter.toJson(writer, value.currentItemIndex)
        writer.endObject()
    }
}
