/*
 * Reads and writes PersistedPlayQueue as a JSON object with six keys, passing each value to a
 * Moshi adapter created once in the constructor; both play lists share one list adapter. fromJson
 * records in a bitmask which of the four defaulted properties appeared, then builds the object
 * with the primary constructor when all of them did, or otherwise reflectively with the Kotlin
 * defaults constructor so the missing ones take their declared defaults. playables and metadata
 * are required on both paths.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersistedPlayQueueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedPlayQueue>() {
    // Cached synthetic constructor used when some defaulted properties are absent.
    @Volatile
    private var constructorRef: Constructor<PersistedPlayQueue>? = null

    /**
     * Name indices 0 to 5 follow this order and are matched by the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playables",
            "userAddedPlayables", "metadata", "currentItemIndex", "containerContext",
            "playbackSpeed")

    private val playablesAdapter: JsonAdapter<List<PlayableMetadata>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PlayableMetadata::class.java), emptySet(), "playables")

    private val metadataAdapter: JsonAdapter<PersistedPlayQueueMetadata> =
            moshi.adapter(PersistedPlayQueueMetadata::class.java, emptySet(), "metadata")

    private val currentItemIndexAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "currentItemIndex")

    private val containerContextAdapter: JsonAdapter<PersistedContainerContext> =
            moshi.adapter(PersistedContainerContext::class.java, emptySet(), "containerContext")

    private val playbackSpeedAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "playbackSpeed")

    override fun fromJson(reader: JsonReader): PersistedPlayQueue {
        // These start at zero only to give the locals a value; when their key is absent, the mask
        // bit stays set and the constructor applies its own default instead.
        var currentItemIndex = 0
        var playbackSpeed: Float = 0f
        reader.beginObject()
        // Each cleared bit marks a defaulted property that was present in the JSON.
        var mask0 = -1
        var playables: List<PlayableMetadata>? = null
        var userAddedPlayables: List<PlayableMetadata>? = null
        var metadata: PersistedPlayQueueMetadata? = null
        var containerContext: PersistedContainerContext? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> playables = playablesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("playables", "playables", reader)
                1 -> {
                    userAddedPlayables = playablesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("userAddedPlayables", "userAddedPlayables", reader)
                    // Bit i stands for constructor parameter i, so bits 1 and 4 for playables and
                    // metadata are never cleared, as those have no default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> metadata = metadataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("metadata", "metadata", reader)
                3 -> {
                    currentItemIndex = currentItemIndexAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("currentItemIndex", "currentItemIndex", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // containerContext may be null, so a JSON null is kept instead of failing.
                    containerContext = containerContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    playbackSpeed = playbackSpeedAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("playbackSpeed", "playbackSpeed", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used.
        if (mask0 == -59) {
            // The cast holds because this branch means userAddedPlayables was read, and a null
            // read would already have thrown.
            return PersistedPlayQueue(
                    playables ?: throw Util.missingProperty("playables", "playables", reader),
                    userAddedPlayables as List<PlayableMetadata>,
                    metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
                    currentItemIndex,
                    containerContext,
                    playbackSpeed
            )
        }
        // The parameter list is the six property types plus the int mask and the marker type, and
        // it is looked up only when a defaulted key was missing.
        val localConstructor: Constructor<PersistedPlayQueue> = this.constructorRef
                ?: PersistedPlayQueue::class.java.getDeclaredConstructor(
                        List::class.java,
                        List::class.java,
                        PersistedPlayQueueMetadata::class.java,
                        Int::class.javaPrimitiveType,
                        PersistedContainerContext::class.java,
                        Float::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The seventh argument is the mask, where each set bit makes the constructor ignore the
        // passed value and use the default; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
                playables ?: throw Util.missingProperty("playables", "playables", reader),
                userAddedPlayables,
                metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
                currentItemIndex,
                containerContext,
                playbackSpeed,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: PersistedPlayQueue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written in the same order as options, with both lists going through
        // playablesAdapter.
        writer.beginObject()
        writer.name("playables")
        playablesAdapter.toJson(writer, value.playables)
        writer.name("userAddedPlayables")
        playablesAdapter.toJson(writer, value.userAddedPlayables)
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.name("currentItemIndex")
        currentItemIndexAdapter.toJson(writer, value.currentItemIndex)
        writer.name("containerContext")
        containerContextAdapter.toJson(writer, value.containerContext)
        writer.name("playbackSpeed")
        playbackSpeedAdapter.toJson(writer, value.playbackSpeed)
        writer.endObject()
    }

    /**
     * Capacity 40 is the exact length of the returned label.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("PersistedPlayQueue")
                .append(')')
        }
}
