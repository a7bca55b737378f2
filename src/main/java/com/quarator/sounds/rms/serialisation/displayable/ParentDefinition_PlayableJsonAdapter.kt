/*
 * Converts ParentDefinition.Playable to and from a JSON object with a required string urn and a
 * required activities array. A second adapter, for List<ActivityDefinition.Container>, comes from
 * the same Moshi instance, so each array element is parsed by whatever adapter Moshi holds for
 * that container type. Reading accepts the keys in any order, ignores unknown ones, and needs both
 * known keys to be present and non-null. Writing emits urn and then activities.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ParentDefinition.Playable
 */
internal class ParentDefinition_PlayableJsonAdapter(
    moshi: Moshi
): JsonAdapter<ParentDefinition.Playable>() {

    private val options: JsonReader.Options = JsonReader.Options.of("urn", "activities")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "urn")

    /**
     * The element type is built with Types.newParameterizedType because a plain List class would
     * lose the Container type argument.
     */
    private val listOfContainerAdapter:
            JsonAdapter<List<ActivityDefinition.Container>> = moshi.adapter(
                    Types.newParameterizedType(List::class.java, ActivityDefinition.Container::class.java),
                    emptySet(), "activities")

    override fun fromJson(reader: JsonReader): ParentDefinition.Playable {
        reader.beginObject()
        var urn: String? = null
        var activities: List<ActivityDefinition.Container>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    urn = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("urn", "urn", reader)
                }
                1 -> {
                    // An empty array yields an empty list and passes, but a JSON null throws here.
                    activities = listOfContainerAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("activities", "activities", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"urn":"u"} with no activities key throws the missing-property error for
        // activities, after the object has been closed.
        return ParentDefinition.Playable(
            urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
            activities = activities ?: throw Util.missingProperty("activities", "activities", reader)
        )
    }

    override fun toJson(writer: JsonWriter,
            value: ParentDefinition.Playable?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urn")
        stringAdapter.toJson(writer, value.urn)
        writer.name("activities")
        listOfContainerAdapter.toJson(writer, value.activities)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ParentDefinition.Playable").append(')')
    }
}
