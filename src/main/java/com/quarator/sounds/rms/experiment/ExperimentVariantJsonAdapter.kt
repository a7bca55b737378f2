/*
 * Reads and writes ExperimentVariant as a JSON object with string fields experimentKey and
 * variantKey, streaming through Moshi's JsonReader and JsonWriter. fromJson gathers each field
 * into a local and builds the data class only after the object closes, so both fields are required
 * and neither may be null.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExperimentVariantJsonAdapter(moshi: Moshi) : JsonAdapter<ExperimentVariant>() {
    private val options: JsonReader.Options = JsonReader.Options.of("experimentKey", "variantKey")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "experimentKey")

    override fun fromJson(reader: JsonReader): ExperimentVariant {
        var experimentKey: String? = null
        var variantKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching name in options (0 or 1), or -1 for any
            // other name, whose name and value are then skipped; a repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> experimentKey = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("experimentKey", "experimentKey", reader)
                1 -> variantKey = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("variantKey", "variantKey", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field that appeared as JSON null has already thrown unexpectedNull; one never seen
        // throws missingProperty here.
        return ExperimentVariant(
            experimentKey = experimentKey ?: throw Util.missingProperty("experimentKey", "experimentKey", reader),
            variantKey = variantKey ?: throw Util.missingProperty("variantKey", "variantKey", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ExperimentVariant?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("experimentKey")
        stringAdapter.toJson(writer, value_.experimentKey)
        writer.name("variantKey")
        stringAdapter.toJson(writer, value_.variantKey)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length: 21 for the prefix, 17 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ExperimentVariant")
            .append(')')
    }
}
