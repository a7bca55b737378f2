/*
 * Converts RMSExperimentTrackingDefinition to and from JSON and hands the configurations array to
 * a list adapter whose element adapter Moshi resolves for RMSExperimentTrackingConfigurationEntry.
 * fromJson accepts trackingKey and configurations in any order and skips unknown names. It builds
 * the definition only when both fields were present and non-null. toJson writes trackingKey first
 * and then the array.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RMSExperimentTrackingDefinitionJsonAdapter(moshi: Moshi) :
    JsonAdapter<RMSExperimentTrackingDefinition>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("trackingKey", "configurations")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "trackingKey")

    /**
     * Every array element goes through the element adapter, so a bad entry inside configurations
     * makes the whole definition fail.
     */
    private val configurationListAdapter:
            JsonAdapter<List<RMSExperimentTrackingConfigurationEntry>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    RMSExperimentTrackingConfigurationEntry::class.java), emptySet(),
                    "configurations")

    override fun toString(): String {
        // 53 is the exact output length: 21 prefix characters, 31 for the class name and 1 closing
        // parenthesis.
        return buildString(53) {
            append("GeneratedJsonAdapter(").append("RMSExperimentTrackingDefinition")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RMSExperimentTrackingDefinition {
        reader.beginObject()
        var trackingKey: String? = null
        var configurations: List<RMSExperimentTrackingConfigurationEntry>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> trackingKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackingKey",
                        "trackingKey", reader)
                // An empty array is accepted and gives an empty list; a JSON null is rejected
                // here.
                1 -> configurations = configurationListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "configurations", "configurations", reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // Both fields are checked after endObject in constructor order, so a missing trackingKey
        // is reported before a missing configurations.
        return RMSExperimentTrackingDefinition(
                trackingKey = trackingKey ?: throw Util.missingProperty("trackingKey", "trackingKey",
                        reader),
                configurations = configurations ?: throw Util.missingProperty("configurations",
                        "configurations", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RMSExperimentTrackingDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trackingKey")
        stringAdapter.toJson(writer, value.trackingKey)
        writer.name("configurations")
        configurationListAdapter.toJson(writer, value.configurations)
        writer.endObject()
    }
}
