/*
 * Reads and writes RemoteShareConfig as a JSON object with three required string properties,
 * mapping each key to the constructor parameter of the same name. Both directions share one String
 * adapter taken from the Moshi instance at construction. A precomputed options table lets fromJson
 * match keys by index instead of comparing strings. Decoding fails on a JSON null for any of the
 * three keys and on any key that never appears, while unknown keys are skipped.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteShareConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteShareConfig>() {
    /**
     * Index order here must match the when branches in fromJson: 0 is onDemandPlayTemplateUrl, 1
     * is containerTemplateUrl and 2 is livePlayTemplateUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("onDemandPlayTemplateUrl",
            "containerTemplateUrl",
            "livePlayTemplateUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "onDemandPlayTemplateUrl")

    override fun toJson(writer: JsonWriter, value_: RemoteShareConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("onDemandPlayTemplateUrl")
        stringAdapter.toJson(writer, value_.onDemandPlayTemplateUrl)
        writer.name("containerTemplateUrl")
        stringAdapter.toJson(writer, value_.containerTemplateUrl)
        writer.name("livePlayTemplateUrl")
        stringAdapter.toJson(writer, value_.livePlayTemplateUrl)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RemoteShareConfig {
        reader.beginObject()
        var onDemandPlayTemplateUrl: String? = null
        var containerTemplateUrl: String? = null
        var livePlayTemplateUrl: String? = null
        // Keys may arrive in any order, and a repeated key overwrites the earlier value because
        // each branch simply reassigns its local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> onDemandPlayTemplateUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onDemandPlayTemplateUrl",
                        "onDemandPlayTemplateUrl", reader)
                1 -> containerTemplateUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("containerTemplateUrl",
                        "containerTemplateUrl", reader)
                2 -> livePlayTemplateUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("livePlayTemplateUrl",
                        "livePlayTemplateUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, otherwise the next hasNext or
                    // selectName call would land on the leftover value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is only detected here, after the whole object has been read, so a missing key
        // fails even when every other key was valid.
        return RemoteShareConfig(
                onDemandPlayTemplateUrl  = onDemandPlayTemplateUrl ?: throw Util.missingProperty("onDemandPlayTemplateUrl",
                        "onDemandPlayTemplateUrl", reader),
                containerTemplateUrl  = containerTemplateUrl ?: throw Util.missingProperty("containerTemplateUrl",
                        "containerTemplateUrl", reader),
                livePlayTemplateUrl  = livePlayTemplateUrl ?: throw Util.missingProperty("livePlayTemplateUrl",
                        "livePlayTemplateUrl", reader)
        )
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoteShareConfig)"
    }
}
