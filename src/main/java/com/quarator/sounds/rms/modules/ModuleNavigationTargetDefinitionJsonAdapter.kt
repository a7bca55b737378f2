/*
 * Converts ModuleNavigationTargetDefinition to and from a JSON object with keys urn and uri
 * through Moshi. fromJson reads the keys in any order, skips unknown ones and keeps the last value
 * of a repeated key. uri must be present and non-null, while urn may be absent. toJson writes urn,
 * then uri.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleNavigationTargetDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleNavigationTargetDefinition>() {
    /**
     * Index order is what the when in fromJson matches: urn is 0, uri is 1, and any other name is
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("urn", "uri")

    private val urnAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "urn")

    private val uriAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uri")

    override fun fromJson(reader: JsonReader): ModuleNavigationTargetDefinition {
        reader.beginObject()
        var urn: String? = null
        var uri: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> urn = urnAdapter.fromJson(reader)
                // A null uri fails at once, but a missing uri fails only after endObject.
                1 -> uri = uriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ModuleNavigationTargetDefinition(
            urn = urn,
            uri = uri ?: throw Util.missingProperty("uri", "uri", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ModuleNavigationTargetDefinition?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("urn")
        urnAdapter.toJson(writer, value.urn)
        writer.name("uri")
        uriAdapter.toJson(writer, value.uri)
        writer.endObject()
    }

    override fun toString(): String {
        // 54 is the exact length of the result: 21 for the prefix, 32 for the type name and 1 for
        // the parenthesis.
        return buildString(54) {
            append("GeneratedJsonAdapter(").append("ModuleNavigationTargetDefinition").append(')')
        }
    }
}
