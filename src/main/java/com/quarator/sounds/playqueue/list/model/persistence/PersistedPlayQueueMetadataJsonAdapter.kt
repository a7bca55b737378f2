/*
 * Converts PersistedPlayQueueMetadata to and from a JSON object keyed containerId, title and
 * isCurated, handing each value to a Moshi adapter fetched once in the constructor. Only isCurated
 * is required; the two nullable fields become null when their key is absent or its value is null,
 * and unknown keys are skipped. As no property has a default, fromJson always uses the primary
 * constructor.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import com.quarator.sounds.legacymetadata.ContainerId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistedPlayQueueMetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedPlayQueueMetadata>() {
    private val options: JsonReader.Options = JsonReader.Options.of("containerId", "title",
            "isCurated")

    private val containerIdAdapter: JsonAdapter<ContainerId> =
            moshi.adapter(ContainerId::class.java, emptySet(), "containerId")

    private val titleAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val isCuratedAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isCurated")

    override fun fromJson(reader: JsonReader): PersistedPlayQueueMetadata {
        var containerId: ContainerId? = null
        var title: String? = null
        // Held as a nullable Boolean so that an absent key can be told apart from false.
        var isCurated: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> containerId = containerIdAdapter.fromJson(reader)
                1 -> title = titleAdapter.fromJson(reader)
                // A JSON null fails here, while a missing key fails later at construction.
                2 -> isCurated = isCuratedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isCurated", "isCurated", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has to come before this, because selectName leaves an unmatched
                    // name unread.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PersistedPlayQueueMetadata(
            containerId,
            title,
            isCurated ?: throw Util.missingProperty("isCurated", "isCurated", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PersistedPlayQueueMetadata?) {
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

    /**
     * Capacity 48 is the exact length of the returned label: 21 + 26 + 1 characters.
     */
    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("PersistedPlayQueueMetadata")
                .append(')')
        }
}
