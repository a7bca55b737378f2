/*
 * Converts PageLabelOverride to and from a JSON object that has one string field, "label". Reading
 * walks the object's keys, matches each against a prepared name table, hands the value to a String
 * adapter taken from the supplied Moshi, and skips any other key. Writing emits only that field.
 * Both a JSON null and a missing label end parsing with an exception rather than producing an
 * object.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NAME_SHADOWING", "DEPRECATION")
internal class PageLabelOverrideJsonAdapter(moshi: Moshi) :
    JsonAdapter<PageLabelOverride>() {
    /**
     * Table used by selectName; the when branches in fromJson rely on "label" being index 0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label")

    /**
     * Looked up once, when this adapter is built; the last argument is the property name Moshi can
     * report in errors.
     */
    private val labelAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "label")

    /**
     * The capacity 39 matches the finished text exactly: 21 characters of prefix, 17 for the class
     * name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PageLabelOverride").append(')')
    }

    override fun fromJson(reader: JsonReader): PageLabelOverride {
        var label: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit {"label":null} fails here instead of leaving label unset.
                0 -> label = labelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("label", "label", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed so the reader passes the unknown key and its whole
                    // value, even a nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // label is still null only if the key never appeared; for {} this throws missingProperty.
        // A repeated key keeps its last value.
        return PageLabelOverride(
            label = label ?: throw Util.missingProperty("label", "label", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PageLabelOverride?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("label")
        labelAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
