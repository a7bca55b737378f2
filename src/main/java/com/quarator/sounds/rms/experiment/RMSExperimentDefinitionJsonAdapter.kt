/*
 * Reads and writes RMSExperimentDefinition JSON through Moshi. fromJson walks the object and
 * stores each field in a nullable local, then builds the data class. toJson writes both fields in
 * a fixed order. Field lookup relies on the options table, whose positions map onto the when
 * branches.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RMSExperimentDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<RMSExperimentDefinition>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is key and 1 is variations.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "variations")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

    /**
     * Built from a parameterized List type, so each element is handed to whatever
     * RMSVariantDefinition adapter Moshi supplies.
     */
    private val variationsAdapter: JsonAdapter<List<RMSVariantDefinition>> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java,
            RMSVariantDefinition::class.java
        ), emptySet(),
            "variations")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RMSExperimentDefinition").append(')')
    }

    override fun fromJson(reader: JsonReader): RMSExperimentDefinition {
        var key: String? = null
        var variations: List<RMSVariantDefinition>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A field that is present but decodes to null fails at once; a field that never
                // appears is caught after the loop instead.
                0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> variations = variationsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("variations", "variations", reader)
                -1 -> {
                    // Unknown names are skipped along with their values, so extra JSON fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RMSExperimentDefinition(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            variations = variations ?: throw Util.missingProperty("variations", "variations", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RMSExperimentDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("variations")
        variationsAdapter.toJson(writer, value_.variations)
        writer.endObject()
    }
}
