/*
 * Reads and writes TitlesDefinition as a JSON object with the keys primary, secondary, tertiary
 * and entity_title, the last one mapped to entityTitle. Values are gathered into locals as keys
 * arrive in any order, and the object is built after endObject. Only primary is required; the
 * others become null when they are absent or null. toJson writes all four keys in a fixed order.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TitlesDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TitlesDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("primary", "secondary", "tertiary", "entity_title")

    /**
     * Both string adapters come from the same Moshi lookup. The rule that primary is not null is
     * enforced by the null checks in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "primary")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "secondary")

    @Suppress("LongMethod")
    override fun fromJson(reader: JsonReader): TitlesDefinition {
        var primary: String? = null
        var secondary: String? = null
        var tertiary: String? = null
        var entityTitle: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // For example, {"primary":null} throws unexpectedNull here. {"secondary":"x"}
                // reaches the constructor with primary unset and throws missingProperty there.
                0 -> primary = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primary", "primary", reader)
                1 -> secondary = nullableStringAdapter.fromJson(reader)
                2 -> tertiary = nullableStringAdapter.fromJson(reader)
                3 -> entityTitle = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys come back as -1 with the name still unread, so both the name
                    // and the value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TitlesDefinition(
            primary = primary ?: throw Util.missingProperty("primary", "primary", reader),
            secondary = secondary,
            tertiary = tertiary,
            entityTitle = entityTitle
        )
    }

    override fun toJson(writer: JsonWriter, value: TitlesDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("primary")
            stringAdapter.toJson(writer, value.primary)
            writer.name("secondary")
            nullableStringAdapter.toJson(writer, value.secondary)
            writer.name("tertiary")
            nullableStringAdapter.toJson(writer, value.tertiary)
            writer.name("entity_title")
            this.nullableStringAdapter.toJson(writer, value.entityTitle)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(TitlesDefinition)"
}
