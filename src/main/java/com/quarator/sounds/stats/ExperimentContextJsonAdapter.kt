/*
 * Converts ExperimentContext to and from a JSON object keyed by experimentName and
 * experimentVariant. Reading collects values in local nullable variables while looping over keys,
 * then builds the object after endObject, so key order does not matter. The name must be present
 * and non-null, while the variant may be missing or null.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExperimentContextJsonAdapter(moshi: Moshi) : JsonAdapter<ExperimentContext>() {

    /**
     * selectName returns indexes in this order: 0 for experimentName, 1 for experimentVariant, and
     * -1 for any key not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "experimentName", "experimentVariant")
    private val experimentNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "experimentName")
    private val experimentVariantAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "experimentVariant")

    override fun fromJson(reader: JsonReader): ExperimentContext {
        reader.beginObject()
        var experimentName: String? = null
        var experimentVariant: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for the name fails here, while an absent name only fails later when
                // the object is built.
                0 -> experimentName = experimentNameAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("experimentName", "experimentName", reader)
                1 -> experimentVariant = experimentVariantAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ExperimentContext(
            experimentName = experimentName ?: throw
                    Util.missingProperty("experimentName", "experimentName", reader),
            experimentVariant = experimentVariant)
    }

    override fun toJson(writer: JsonWriter, value: ExperimentContext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("experimentName")
        experimentNameAdapter.toJson(writer, value.experimentName)
        writer.name("experimentVariant")
        experimentVariantAdapter.toJson(writer, value.experimentVariant)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ExperimentContext").append(')')
    }
}
