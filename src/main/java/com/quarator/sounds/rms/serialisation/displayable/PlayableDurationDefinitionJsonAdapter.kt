/*
 * Converts PlayableDurationDefinition to and from a JSON object with a required integer value and
 * an optional string label. Reading holds value in a nullable Int so that a key never seen can be
 * told apart from one that was read, and it fails with a missing-property error in that case. An
 * absent label stays null. Writing emits value and then label.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PlayableDurationDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableDurationDefinition>() {

    private val options = JsonReader.Options.of("value", "label")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    override fun fromJson(reader: JsonReader): PlayableDurationDefinition {
        reader.beginObject()
        var value_: Int? = null
        var label: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for value throws at once, while {"label":"1h"} on its own gets past
                // the loop and fails at construction instead.
                0 ->
                    value_ = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "value__", "value", reader)
                // Label is assigned without a check, so a JSON null and an absent label both end
                // as null; {"value":90} gives value 90 and label null.
                1 -> label = this.stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayableDurationDefinition(
            value_ ?: throw Util.missingProperty("value__", "value", reader),
            label
        )
    }

    override fun toJson(writer: JsonWriter,value_: PlayableDurationDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        this.intAdapter.toJson(writer, value_.value)
        writer.name("label")
        this.stringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PlayableDurationDefinition" + ")"
    }
}
