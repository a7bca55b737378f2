/*
 * Maps ExperimentsConfig to and from a JSON object with three required keys: a boolean, a
 * string-to-string object and an integer. fromJson reads the names in any order into nullable
 * locals and hands each value to an adapter obtained once from Moshi. It skips unknown names, and
 * after endObject it throws if any key was absent. toJson writes all three keys in a fixed order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ExperimentsConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExperimentsConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled",
            "supportedClientExperimentKeys", "pollIntervalSeconds")

    private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enabled")

    /**
     * Requests an adapter for the parameterized Map<String, String> type rather than the raw Map
     * class, so the key and value types are kept.
     */
    private val mapAdapter: JsonAdapter<Map<String, String>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "supportedClientExperimentKeys")

    /**
     * Looked up for the primitive int type, matching the non-null Int property.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "pollIntervalSeconds")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ExperimentsConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): ExperimentsConfig {
        var enabled: Boolean? = null
        var supportedClientExperimentKeys: Map<String, String>? = null
        var pollIntervalSeconds: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indices follow the options list: 0 is enabled, 1 is
            // supportedClientExperimentKeys and 2 is pollIntervalSeconds; -1 means the name is
            // none of them.
            when (reader.selectName(options)) {
                0 -> enabled = enabledAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                // A JSON null map is rejected, but an empty object {} passes and yields an empty
                // map.
                1 -> supportedClientExperimentKeys = mapAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("supportedClientExperimentKeys",
                        "supportedClientExperimentKeys", reader)
                2 -> pollIntervalSeconds = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pollIntervalSeconds", "pollIntervalSeconds",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"enabled":true,"pollIntervalSeconds":60} arrives here with the map still
        // null and fails with a missing-property error for supportedClientExperimentKeys.
        return ExperimentsConfig(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            supportedClientExperimentKeys = supportedClientExperimentKeys ?: throw
                    Util.missingProperty("supportedClientExperimentKeys",
                    "supportedClientExperimentKeys", reader),
            pollIntervalSeconds = pollIntervalSeconds ?: throw
                    Util.missingProperty("pollIntervalSeconds", "pollIntervalSeconds", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ExperimentsConfig?) {
        // Null is refused; wrap the adapter with nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        enabledAdapter.toJson(writer, value.enabled)
        writer.name("supportedClientExperimentKeys")
        mapAdapter.toJson(writer, value.supportedClientExperimentKeys)
        writer.name("pollIntervalSeconds")
        intAdapter.toJson(writer, value.pollIntervalSeconds)
        writer.endObject()
    }
}
