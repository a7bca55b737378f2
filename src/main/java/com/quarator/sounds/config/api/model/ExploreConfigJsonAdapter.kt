/*
 * Converts ExploreConfig to and from a JSON object with the keys "enabled" and
 * "subNavigationTabs", handing each value to a delegate adapter taken from the Moshi instance at
 * construction. fromJson accepts the keys in any order and stores each recognised value in a
 * local. It discards unknown keys and builds the result only after the closing brace, so both keys
 * must appear with non-null values or an error is thrown. toJson writes the same two keys in a
 * fixed order and rejects a null value; callers that need null wrap the adapter with nullSafe().
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ExploreConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ExploreConfig>() {
    /**
     * Key order here fixes the indices selectName returns: 0 is "enabled", 1 is
     * "subNavigationTabs", and -1 is any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "subNavigationTabs")

    private val enabledAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    /**
     * Moshi resolves List<SubNavigationTab> to a list adapter that reads each array element
     * through the element type's own adapter.
     */
    private val subNavigationTabsAdapter: JsonAdapter<List<SubNavigationTab>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            SubNavigationTab::class.java), emptySet(), "subNavigationTabs")

    override fun toString(): String = "GeneratedJsonAdapter(${"ExploreConfig"})"

    override fun toJson(writer: JsonWriter, value: ExploreConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        this.enabledAdapter.toJson(writer, value.enabled)
        writer.name("subNavigationTabs")
        this.subNavigationTabsAdapter.toJson(writer, value.subNavigationTabs)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ExploreConfig {
        var enabled_: Boolean? = null
        var subNavigationTabs_: List<SubNavigationTab>? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    val enabled_Result =
                        this.enabledAdapter.fromJson(reader)
                    if (enabled_Result != null) {
                        enabled_ = enabled_Result
                    } else {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                }
                1 -> {
                    val subNavigationTabs_Result =
                        this.subNavigationTabsAdapter.fromJson(reader)
                    if (subNavigationTabs_Result != null) {
                        subNavigationTabs_ = subNavigationTabs_Result
                    } else {
                        throw Util.unexpectedNull("subNavigationTabs",
                            "subNavigationTabs",
                            reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ExploreConfig(
            enabled_ ?: throw Util.missingProperty("enabled",
                "enabled",
                reader),
            subNavigationTabs_ ?: throw Util.missingProperty("subNavigationTabs",
                "subNavigationTabs",
                reader)
        )
    }
}
