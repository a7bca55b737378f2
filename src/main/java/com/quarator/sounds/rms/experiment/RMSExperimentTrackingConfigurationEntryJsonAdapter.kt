/*
 * Converts RMSExperimentTrackingConfigurationEntry to and from a JSON object whose only recognized
 * name is visitorId. fromJson skips every other name and fails if visitorId is absent or null, and
 * toJson writes just that one field.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RMSExperimentTrackingConfigurationEntryJsonAdapter(moshi: Moshi) :
    JsonAdapter<RMSExperimentTrackingConfigurationEntry>() {
    private val options: JsonReader.Options = JsonReader.Options.of("visitorId")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "visitorId")

    override fun toString(): String {
        // Capacity 61 is the exact output length: 21 for the prefix, 39 for the class name and 1
        // for the closing parenthesis.
        return buildString(61) {
            append("GeneratedJsonAdapter(").append("RMSExperimentTrackingConfigurationEntry")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RMSExperimentTrackingConfigurationEntry {
        reader.beginObject()
        var visitorId: String? = null
        while (reader.hasNext()) {
            // selectName gives 0 for visitorId and -1 for any other name; it does not consume that
            // other name, so skipName must consume it.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> visitorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visitorId",
                        "visitorId", reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // An object such as {}, or one holding only other names, ends with visitorId still null
        // and throws here.
        return RMSExperimentTrackingConfigurationEntry(
                visitorId = visitorId ?: throw Util.missingProperty("visitorId", "visitorId", reader))
    }

    override fun toJson(writer: JsonWriter, value: RMSExperimentTrackingConfigurationEntry?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("visitorId")
        stringAdapter.toJson(writer, value.visitorId)
        writer.endObject()
    }
}
