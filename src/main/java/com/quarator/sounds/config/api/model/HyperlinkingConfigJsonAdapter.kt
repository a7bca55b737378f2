/*
 * Converts HyperlinkingConfig to and from a single-key JSON object. fromJson reads
 * "enabledForContainerPage" if present, skips every other key, and builds the result only after
 * the object closes. Because the property has no default, a missing or null value raises an error
 * instead of producing an instance. toJson writes the key for every non-null value and refuses
 * null.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HyperlinkingConfigJsonAdapter(moshi: Moshi) : JsonAdapter<HyperlinkingConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("enabledForContainerPage")

    private val enabledForContainerPageAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabledForContainerPage")

    override fun toString(): String = "GeneratedJsonAdapter(${"HyperlinkingConfig"})"

    override fun toJson(writer: JsonWriter, value: HyperlinkingConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabledForContainerPage")
        this.enabledForContainerPageAdapter.toJson(writer, value.enabledForContainerPage)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): HyperlinkingConfig {
        // Nullable so that, after the loop, a null still means the key never appeared.
        var enabledForContainerPage_: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    val enabledForContainerPage_Result =
                            this.enabledForContainerPageAdapter.fromJson(reader)
                    if (enabledForContainerPage_Result != null) {
                        enabledForContainerPage_ = enabledForContainerPage_Result
                    } else {
                        throw Util.unexpectedNull("enabledForContainerPage",
                            "enabledForContainerPage",
                            reader)
                    }
                }
                -1 -> {
                    // Skipping the name before the value keeps the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"other": 1} leaves the local null, so missingProperty reports
        // "enabledForContainerPage" along with the reader's path.
        return HyperlinkingConfig(
                enabledForContainerPage_ ?: throw Util.missingProperty("enabledForContainerPage",
                    "enabledForContainerPage",
                    reader))
    }
}
