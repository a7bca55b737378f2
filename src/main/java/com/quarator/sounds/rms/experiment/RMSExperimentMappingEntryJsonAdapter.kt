/*
 * Converts RMSExperimentMappingEntry to and from a JSON object with five named fields. fromJson
 * walks the object once, matches each name against options and keeps each value in a local
 * variable. Only after the object ends does it build the entry, so every field must have appeared
 * with a non-null value. toJson writes the five fields in a fixed order through the same two
 * delegate adapters, which are taken from the Moshi instance at construction.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RMSExperimentMappingEntryJsonAdapter(moshi: Moshi) :
    JsonAdapter<RMSExperimentMappingEntry>() {
    /**
     * Each name's position in this list is the index selectName returns, so the order must match
     * the when branches in fromJson: 0 is experimentKey and 4 is implementationPlatforms.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("experimentKey",
            "trackingKeys", "scope", "visitorId", "implementationPlatforms")

    /**
     * One String adapter serves experimentKey, scope and visitorId.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "experimentKey")

    private val stringListAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "trackingKeys")

    override fun toString(): String {
        // The builder capacity 47 is the exact output length: 21 for the prefix with its
        // parenthesis, 25 for the class name and 1 for the closing parenthesis.
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("RMSExperimentMappingEntry")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RMSExperimentMappingEntry {
        reader.beginObject()
        var experimentKey: String? = null
        var trackingKeys: List<String>? = null
        var scope: String? = null
        var visitorId: String? = null
        var implementationPlatforms: List<String>? = null
        while (reader.hasNext()) {
            // A repeated name overwrites the value stored from its earlier occurrence.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a known field is rejected here with the field's name, instead of
                // being left unset.
                0 -> experimentKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "experimentKey",
                        "experimentKey", reader)
                1 -> trackingKeys = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "trackingKeys",
                        "trackingKeys", reader)
                2 -> scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope",
                        reader)
                3 -> visitorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visitorId",
                        "visitorId", reader)
                4 -> implementationPlatforms = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "implementationPlatforms", "implementationPlatforms", reader)
                else -> {
                }
            }
        }
        // Any local still null here means its name never appeared; missingProperty reports the
        // first such field in constructor order.
        reader.endObject()
        return RMSExperimentMappingEntry(
                experimentKey = experimentKey ?: throw Util.missingProperty("experimentKey",
                        "experimentKey",
                        reader),
                trackingKeys = trackingKeys ?: throw Util.missingProperty("trackingKeys", "trackingKeys",
                        reader),
                scope = scope ?: throw Util.missingProperty("scope", "scope", reader),
                visitorId = visitorId ?: throw Util.missingProperty("visitorId", "visitorId", reader),
                implementationPlatforms = implementationPlatforms ?: throw Util.missingProperty(
                        "implementationPlatforms", "implementationPlatforms", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RMSExperimentMappingEntry?) {
        // This adapter cannot write a null entry itself, so callers must wrap it with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("experimentKey")
        stringAdapter.toJson(writer, value.experimentKey)
        writer.name("trackingKeys")
        stringListAdapter.toJson(writer, value.trackingKeys)
        writer.name("scope")
        stringAdapter.toJson(writer, value.scope)
        writer.name("visitorId")
        stringAdapter.toJson(writer, value.visitorId)
        writer.name("implementationPlatforms")
        stringListAdapter.toJson(writer, value.implementationPlatforms)
        writer.endObject()
    }
}
