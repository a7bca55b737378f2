/*
 * Converts PlayQueueMetadata to and from a JSON object with the keys containerId, title and
 * isCurated, handing each value to an adapter Moshi supplies at construction. Unlike
 * PlayQueueJsonAdapter, there are no defaults to honour, so fromJson always calls the primary
 * constructor. containerId and title stay null when absent or null, while isCurated must be
 * present and non-null or reading fails. toJson writes the three keys in a fixed order and refuses
 * a null value.
 */
package com.quarator.sounds.playback.playqueue

import com.quarator.sounds.metadata.model.ContainerId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
internal class PlayQueueMetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayQueueMetadata>() {
    /**
     * The order fixes what selectName returns: 0 containerId, 1 title, 2 isCurated, and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("containerId", "title",
	        "isCurated")

    private val containerIdAdapter: JsonAdapter<ContainerId?> = moshi.adapter(ContainerId::class.java,
        emptySet(), "containerId")

    private val titleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val isCuratedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isCurated")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PlayQueueMetadata").append(')') }

    override fun fromJson(reader: JsonReader): PlayQueueMetadata {
        var containerId: ContainerId? = null
        var title: String? = null
        // Boxed and null at the start so a missing key can be told apart from false.
        var isCurated: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> containerId = containerIdAdapter.fromJson(reader)
                1 -> title = titleAdapter.fromJson(reader)
                // An explicit null throws here; an absent key is caught after the loop by
                // missingProperty.
                2 -> isCurated =
		                isCuratedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCurated",
		                        "isCurated", reader)
            }
        }
        reader.endObject()
        return PlayQueueMetadata(
            containerId = containerId,
            title = title,
            isCurated = isCurated ?: throw Util.missingProperty("isCurated", "isCurated", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayQueueMetadata?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("containerId")
        containerIdAdapter.toJson(writer, value.containerId)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("isCurated")
        isCuratedAdapter.toJson(writer, value.isCurated)
        writer.endObject()
    }
}
