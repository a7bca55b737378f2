/*
 * Converts PersistedPlayQueueItemTypes to and from a JSON object whose only known key is
 * vpidToTypeMap. Reading and writing both hand the map itself to an adapter that Moshi builds once
 * per instance for Map<String, PersistedPlayQueueType>, so this class only handles the surrounding
 * object and its required key.
 */
package com.quarator.sounds.playqueue.list.model.persistence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PersistedPlayQueueItemTypesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedPlayQueueItemTypes>() {
    /**
     * selectName returns 0 for vpidToTypeMap and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vpidToTypeMap")

    private val vpidToTypeMapAdapter: JsonAdapter<Map<String, PersistedPlayQueueType>> =
            moshi.adapter(
                    Types.newParameterizedType(
                            Map::class.java,
                            String::class.java, PersistedPlayQueueType::class.java),
                    emptySet(), "vpidToTypeMap")

    override fun fromJson(reader: JsonReader): PersistedPlayQueueItemTypes {
        var vpidToTypeMap: Map<String, PersistedPlayQueueType>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails at once, and a repeated key keeps the last value read.
                0 -> vpidToTypeMap = vpidToTypeMapAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vpidToTypeMap", "vpidToTypeMap", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without the key fails here, so an empty JSON object is rejected while an empty
        // map inside it is accepted.
        return PersistedPlayQueueItemTypes(
                vpidToTypeMap ?: throw Util.missingProperty(
                        "vpidToTypeMap", "vpidToTypeMap", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PersistedPlayQueueItemTypes?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vpidToTypeMap")
        vpidToTypeMapAdapter.toJson(writer, value.vpidToTypeMap)
        writer.endObject()
    }

    /**
     * The capacity 49 is the exact length of the returned label: 21 + 27 + 1 characters.
     */
    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("PersistedPlayQueueItemTypes")
                .append(')')
        }
}
