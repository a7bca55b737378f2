/*
 * Reads and writes ModuleControlsDefinition as a JSON object with optional navigation and sorting
 * keys. Each key is handled by an adapter for its type taken from the supplied Moshi instance.
 * Because neither field is required, fromJson has no missing or null checks, and {} yields both
 * fields null. toJson writes both names in a fixed order.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ModuleControlsDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleControlsDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("navigation", "sorting")
    private val navigationAdapter: JsonAdapter<ModuleNavigationDefinition?> =
        moshi.adapter(ModuleNavigationDefinition::class.java, emptySet(), "navigation")
    private val sortingAdapter: JsonAdapter<ModuleSortingDefinition?> =
        moshi.adapter(ModuleSortingDefinition::class.java, emptySet(), "sorting")

    override fun toString(): String = "GeneratedJsonAdapter(" + "ModuleControlsDefinition" + ")"

    @Suppress("COMPLEXITY")
    override fun fromJson(reader: JsonReader): ModuleControlsDefinition {
        var navigation: ModuleNavigationDefinition? = null
        var sorting: ModuleSortingDefinition? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Whatever the navigation adapter returns is kept, including null, and a repeated
                // key replaces the earlier value.
                0 -> navigation = this.navigationAdapter.fromJson(reader)
                1 -> sorting = this.sortingAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        return ModuleControlsDefinition(
            navigation = navigation,
            sorting = sorting)
    }

    override fun toJson(writer: JsonWriter, value: ModuleControlsDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both names are written even when their values are null; whether a null value appears
        // depends on the writer's serializeNulls setting.
        writer.name("navigation")
        this.navigationAdapter.toJson(writer, value.navigation)
        writer.name("sorting")
        this.sortingAdapter.toJson(writer, value.sorting)
        writer.endObject()
    }
}
