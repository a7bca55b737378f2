/*
 * Converts ShortContainerDefinition to and from a JSON object with the keys id, urn and
 * activities. fromJson walks the object once, matching each key against options by index and
 * holding values in locals, so keys may arrive in any order. It builds the result only after
 * endObject, which is where missing required values are caught. activities goes through a list
 * adapter for ActivityDefinition taken from the same Moshi instance. toJson writes the three keys
 * in a fixed order.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ShortContainerDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShortContainerDefinition>() {
    /**
     * The index order here is what the branches in fromJson match: 0 is id, 1 is urn and 2 is
     * activities.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "urn", "activities")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val activitiesAdapter: JsonAdapter<List<ActivityDefinition>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ActivityDefinition::class.java),
            emptySet(), "activities"
        )

    @Suppress("LongMethod")
    override fun fromJson(reader: JsonReader): ShortContainerDefinition {
        var id: String? = null
        var urn: String? = null
        var activities: List<ActivityDefinition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null, as in {"id":null}, fails here with unexpectedNull. An absent
                // id fails only after the loop, with missingProperty. A key that appears twice
                // keeps its last value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
                2 ->
                    activities = activitiesAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ShortContainerDefinition(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
            activities = activities
        )
    }

    override fun toJson(writer: JsonWriter, value: ShortContainerDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value.id)
            writer.name("urn")
            stringAdapter.toJson(writer, value.urn)
            writer.name("activities")
            this.activitiesAdapter.toJson(writer, value.activities)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(ShortContainerDefinition)"
}
