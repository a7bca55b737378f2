/*
 * Converts RemoteShareConfig to and from JSON with Moshi. fromJson reads object keys into three
 * nullable locals and skips names it does not know. Once the object is closed, it requires all
 * three to be present and throws missingProperty for the first one absent. toJson emits the three
 * templates in a fixed order, and it rejects a null value unless the adapter is wrapped with
 * nullSafe().
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteShareConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteShareConfig>() {
    /**
     * Indices 0, 1 and 2 returned by selectName follow this order and must stay aligned with the
     * when branches.
     */
    private val options: Options = Options.of(
            "onDemandPlayTemplateUrl",
            "containerTemplateUrl",
            "livePlayTemplateUrl"
        )
    /**
     * A single String adapter is shared by all three template fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "onDemandPlayTemplateUrl")

    /**
     * The capacity of 39 is 21 for "GeneratedJsonAdapter(", plus 17 for the class name, plus 1 for
     * ")".
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("RemoteShareConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): RemoteShareConfig {
        var onDemandPlayTemplateUrl: String? = null
        var containerTemplateUrl: String? = null
        var livePlayTemplateUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each branch stores the latest value seen for a key, so duplicate keys keep the last
            // one.
            when (reader.selectName(options)) {
                // unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a known key throws through unexpectedNull immediately; it does
                // not fall through to the missing-property check.
                0 -> onDemandPlayTemplateUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "onDemandPlayTemplateUrl",
                        "onDemandPlayTemplateUrl",
                        reader
                    )
                1 -> containerTemplateUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "containerTemplateUrl",
                        "containerTemplateUrl",
                        reader
                    )
                2 -> livePlayTemplateUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("livePlayTemplateUrl", "livePlayTemplateUrl", reader)
            }
        }
        // The presence checks run after endObject. For example, an input with only
        // containerTemplateUrl fails on onDemandPlayTemplateUrl.
        reader.endObject()
        return RemoteShareConfig(
            onDemandPlayTemplateUrl = onDemandPlayTemplateUrl
                ?: throw Util.missingProperty(
                    "onDemandPlayTemplateUrl",
                    "onDemandPlayTemplateUrl",
                    reader
                ),
            containerTemplateUrl = containerTemplateUrl
                ?: throw Util.missingProperty("containerTemplateUrl", "containerTemplateUrl", reader),
            livePlayTemplateUrl = livePlayTemplateUrl
                ?: throw Util.missingProperty(
                    "livePlayTemplateUrl",
                    "livePlayTemplateUrl",
                    reader
                )
        )
    }

    /**
     * Every field is written, because the model holds no nullable or optional values.
     */
    override fun toJson(writer: JsonWriter, value: RemoteShareConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("onDemandPlayTemplateUrl")
        stringAdapter.toJson(writer, value.onDemandPlayTemplateUrl)
        writer.name("containerTemplateUrl")
        stringAdapter.toJson(writer, value.containerTemplateUrl)
        writer.name("livePlayTemplateUrl")
        stringAdapter.toJson(writer, value.livePlayTemplateUrl)
        writer.endObject()
    }
}
