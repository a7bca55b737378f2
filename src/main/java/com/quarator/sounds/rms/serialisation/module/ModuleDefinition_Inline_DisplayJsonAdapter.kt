/*
 * Converts a Display module between a JSON object and the Kotlin value through Moshi. fromJson
 * reads keys in any order into local variables, matching each name against a fixed option list,
 * and checks the required properties only once the whole object has been read. toJson writes all
 * eight keys back in one fixed order. The nested uris, controls and data values go through
 * adapters taken from the Moshi instance when this adapter is built, so those types must resolve
 * at construction.
 */
package com.quarator.sounds.rms.serialisation.module

import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ModuleDefinition_Inline_DisplayJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ModuleDefinition.Inline.Display>() {
    /**
     * Each name's position is the branch number it gets in fromJson, so reordering names means
     * renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "style",
        "title", "state", "uris", "controls", "data")

    /**
     * Serves type, id and state, the non-null String properties; when it yields null for a JSON
     * null, the caller raises the error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "style")

    private val urisAdapter: JsonAdapter<UrisDefinition> =
        moshi.adapter(UrisDefinition::class.java, emptySet(), "uris")

    private val controlsAdapter: JsonAdapter<ControlsDefinition> =
        moshi.adapter(ControlsDefinition::class.java, emptySet(), "controls")

    /**
     * Reads the data array as a list, using whatever element adapter Moshi resolves for
     * DisplayableDefinition.
     */
    private val dataAdapter: JsonAdapter<List<DisplayableDefinition>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DisplayableDefinition::class.java),
            emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(${"ModuleDefinition.Inline.Display"})"

    override fun fromJson(reader: JsonReader): ModuleDefinition.Inline.Display {
        var type: String? = null
        var id: String? = null
        var style: String? = null
        var title: String? = null
        var state: String? = null
        var uris: UrisDefinition? = null
        var controls: ControlsDefinition? = null
        var data: List<DisplayableDefinition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key keeps only its last value, because each branch simply reassigns its
            // local.
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                // style and title accept JSON null and stay null when absent.
                2 -> style = nullableStringAdapter.fromJson(reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                4 -> state = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("state", "state", reader)
                // uris and controls are stored without a null check, so an absent key leaves them
                // null in the result.
                5 -> uris = urisAdapter.fromJson(reader)
                6 -> controls = controlsAdapter.fromJson(reader)
                // The error names the Kotlin property data_ alongside the JSON key data.
                7 -> data = dataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested objects
                    // included, so reading resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only here; for example, {"type":"x","id":"y","data":[]} reads fine
        // but then fails for the missing state.
        return ModuleDefinition.Inline.Display(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            style = style,
            title = title,
            state = state ?: throw Util.missingProperty("state", "state", reader),
            uris = uris,
            controls = controls,
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ModuleDefinition.Inline.Display?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in the same order as the options list, and nullable values are passed to
        // their adapters as they are.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("style")
        nullableStringAdapter.toJson(writer, value_.style)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("state")
        stringAdapter.toJson(writer, value_.state)
        writer.name("uris")
        urisAdapter.toJson(writer, value_.uris)
        writer.name("controls")
        controlsAdapter.toJson(writer, value_.controls)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
