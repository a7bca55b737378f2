/*
 * Converts between a JSON object and PlayableGuidanceDefinition, whose one field, warnings, is
 * handled by the Moshi adapter for PlayableGuidanceWarningDefinition. fromJson walks the object's
 * keys, fills the field from the matching key and drops every other key, and toJson writes the
 * same key back.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlayableGuidanceDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableGuidanceDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("warnings")

    private val warningsAdapter: JsonAdapter<PlayableGuidanceWarningDefinition?> =
        moshi.adapter<PlayableGuidanceWarningDefinition>(
            PlayableGuidanceWarningDefinition::class.java,
            emptySet(),
            "warnings"
        )

    override fun toString(): String {
        // The capacity of 48 is the exact length of the result: 21 characters for the prefix, 26
        // for the type name and 1 for the closing parenthesis.
        return StringBuilder(48).apply { append("GeneratedJsonAdapter(").append("PlayableGuidanceDefinition").append(')') }
            .toString()
    }

    override fun fromJson(reader: JsonReader): PlayableGuidanceDefinition {
        // Stays null when the key is absent or holds JSON null, and no error is raised for either
        // case.
        var warnings: PlayableGuidanceWarningDefinition? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so 0 means "warnings" and -1 means
            // any other key. A repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> {
                    warnings = this.warningsAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed so that the reader sits on the
                    // next key before hasNext is checked again.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayableGuidanceDefinition(
            warnings = warnings,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableGuidanceDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is written even when warnings is null, so the output always contains it.
        writer.name("warnings")
        this.warningsAdapter.toJson(writer, value_.warnings)
        writer.endObject()
    }
}
