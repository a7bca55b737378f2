/*
 * Reads and writes OptimizelyGroup as a JSON object holding one required experiments array.
 * Parsing descends through a list adapter into OptimizelyExperimentDefinitionJsonAdapter, which
 * Moshi picks up through the generated-adapter annotation, and from there into the variant
 * definitions.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OptimizelyGroupJsonAdapter(moshi: Moshi) : JsonAdapter<OptimizelyGroup>() {

    private val options: JsonReader.Options = JsonReader.Options.of("experiments")

    private val experimentsAdapter: JsonAdapter<List<OptimizelyExperimentDefinition>> = moshi.adapter(Types.newParameterizedType(List::class.java, OptimizelyExperimentDefinition::class.java), emptySet(), "experiments")

    override fun fromJson(reader: JsonReader): OptimizelyGroup {
        var experiments: List<OptimizelyExperimentDefinition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Only index 0 exists; any other name returns -1 and is skipped, and a repeated
            // experiments key keeps the last list.
            when (reader.selectName(options)) {
                0 -> experiments = experimentsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("experiments", "experiments", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OptimizelyGroup(
            experiments = experiments ?: throw Util.missingProperty("experiments", "experiments", reader)
        )
    }

    /**
     * The experiments name is written unconditionally, so an empty list comes out as [].
     */
    override fun toJson(writer: JsonWriter, value_: OptimizelyGroup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("experiments")
        experimentsAdapter.toJson(writer, value_.experiments)
        writer.endObject()
    }

    /**
     * 37 is the exact string length: 21 for the prefix, 15 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("OptimizelyGroup")
            .append(')')
    }
}
