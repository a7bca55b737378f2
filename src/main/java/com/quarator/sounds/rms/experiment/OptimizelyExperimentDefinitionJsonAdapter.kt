/*
 * Converts OptimizelyExperimentDefinition to and from a JSON object with a string key and a
 * variations array. The key goes through Moshi's String adapter, while variations go through a
 * list adapter that hands each element to whatever adapter Moshi resolves for
 * RMSVariantDefinition. Both fields are required: an explicit null or a missing name throws.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OptimizelyExperimentDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<OptimizelyExperimentDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key", "variations")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")
    /**
     * The type List<RMSVariantDefinition> is built at runtime because a Class object carries no
     * generic arguments; the adapter is resolved once at construction and reused for every read
     * and write.
     */
    private val variationsAdapter: JsonAdapter<List<RMSVariantDefinition>> = moshi.adapter(Types.newParameterizedType(List::class.java, RMSVariantDefinition::class.java), emptySet(), "variations")

    override fun fromJson(reader: JsonReader): OptimizelyExperimentDefinition {
        var key: String? = null
        var variations: List<RMSVariantDefinition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Names outside options give -1 and are skipped together with their values, so extra
            // fields do not fail parsing, and a repeated name keeps its last value.
            when (reader.selectName(options)) {
                0 -> key = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> variations = variationsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("variations", "variations", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OptimizelyExperimentDefinition(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            variations = variations ?: throw Util.missingProperty("variations", "variations", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OptimizelyExperimentDefinition?) {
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

    /**
     * 52 characters: 21 for the prefix, 30 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("OptimizelyExperimentDefinition")
            .append(')')
    }
}
