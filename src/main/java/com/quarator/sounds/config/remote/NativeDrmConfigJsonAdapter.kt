/*
 * Converts NativeDrmConfig to and from a JSON object with Moshi. fromJson walks the object's keys
 * and matches each against a prebuilt options table. It hands the number itself to Moshi's Double
 * adapter and skips any unknown key with its value. toJson writes the single key back through the
 * same Double adapter.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NativeDrmConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NativeDrmConfig>() {

    /**
     * selectName returns index 0 for useProbability and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("useProbability")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java,
        emptySet(),
        "useProbability"
    )

    override fun fromJson(reader: JsonReader): NativeDrmConfig {
        var useProbability: Double? = null

        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws rather than leaving the field unset, and a
                    // repeated key keeps its last value.
                    useProbability = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useProbability", "useProbability", reader)
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Null here means the key never appeared, so an empty object {} throws a missing-property
        // error.
        return NativeDrmConfig(
            useProbability = useProbability ?: throw Util.missingProperty("useProbability", "useProbability", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NativeDrmConfig?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("useProbability")
        doubleAdapter.toJson(writer, value.useProbability)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("NativeDrmConfig").append(')').toString()
    }

}
