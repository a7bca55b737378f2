/*
 * Converts DisplayModuleDefinition to and from JSON with Moshi, handing each field to a per-type
 * adapter fetched once when the adapter is built. fromJson walks the object's keys and matches
 * each one, by its position in options, to a local variable. When paginationConstants was present,
 * it calls the primary constructor directly. Otherwise it calls Kotlin's synthetic
 * default-argument constructor, so the declared default applies. That constructor is looked up by
 * reflection on first need and kept in constructorCache for later calls, and toJson writes all
 * eleven fields in a fixed order.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quarator.sounds.rms.displayable.Displayable
import java.lang.reflect.Constructor

class DisplayModuleDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayModuleDefinition>() {
    /**
     * The order of keys here fixes the indexes that selectName returns, so the when branches in
     * fromJson must change in step with any edit to this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("style",
            "id",
            "title",
            "description",
            "state",
            "controls",
            "uri",
            "uris",
            "fallback",
            "data",
            "paginationConstants")

    /**
     * Shared by style, title, description, state and uri; id gets its own adapter in the next
     * field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "style")

    private val stringAdapter0: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    private val moduleControlsDefinitionAdapter: JsonAdapter<ModuleControlsDefinition> = moshi.adapter<ModuleControlsDefinition>(ModuleControlsDefinition::class.java, emptySet(), "controls")

    private val nullableUrisAdapter: JsonAdapter<Uris?> = moshi.adapter<Uris?>(Uris::class.java,
            emptySet(), "uris")

    private val nullableFallbackDefinitionAdapter: JsonAdapter<FallbackDefinition?> = moshi.adapter<FallbackDefinition?>(FallbackDefinition::class.java, emptySet(), "fallback")

    private val nullableListOfDisplayableAdapter: JsonAdapter<List<Displayable>?>
        = moshi.adapter<List<Displayable>?>(Types.newParameterizedType(List::class.java,
            Displayable::class.java), emptySet(), "data")

    private val nullablePaginationConstantsAdapter: JsonAdapter<PaginationConstants?> = moshi.adapter<PaginationConstants?>(PaginationConstants::class.java, emptySet(), "paginationConstants")

    /**
     * Volatile so a constructor stored by one thread is seen by others; if two threads race, each
     * looks up the same constructor and the later write only replaces an equal value.
     */
    @Volatile
    private var constructorCache: Constructor<DisplayModuleDefinition>? = null

    override fun fromJson(reader: JsonReader): DisplayModuleDefinition {
        // Bit mask handed to the default-argument constructor, starting with every bit set; a set
        // bit asks for the declared default of the parameter at that position, and bit 10 is
        // paginationConstants.
        var mask0 = -1
        var style: String? = null

        var id: String? = null

        var title: String? = null

        var description: String? = null

        var state: String? = null

        var controls: ModuleControlsDefinition? = null

        var uri: String? = null

        var uris: Uris? = null

        var fallback: FallbackDefinition? = null

        var data: List<Displayable>? = null

        var paginationConstants: PaginationConstants? = null
        reader.beginObject()
        // Each key is handled as it comes; if a key repeats, the later value overwrites the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    style = this.stringAdapter.fromJson(reader)
                }
                1 -> {
                    // A JSON null for id fails here at once, while an absent id is caught only
                    // when the object is built.
                    id = this.stringAdapter0.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                2 -> {
                    title = this.stringAdapter.fromJson(reader)
                }
                3 -> {
                    description = this.stringAdapter.fromJson(reader)
                }
                4 -> {
                    state = this.stringAdapter.fromJson(reader)
                }
                5 -> {
                    controls = this.moduleControlsDefinitionAdapter.fromJson(reader)
                }
                6 -> {
                    uri = this.stringAdapter.fromJson(reader)
                }
                7 -> {
                    uris = this.nullableUrisAdapter.fromJson(reader)
                }
                8 -> {
                    fallback = this.nullableFallbackDefinitionAdapter.fromJson(reader)
                }
                9 -> {
                    data = this.nullableListOfDisplayableAdapter.fromJson(reader)
                }
                10 -> {
                    paginationConstants = this.nullablePaginationConstantsAdapter.fromJson(reader)
                    // Clearing bit 10 records that the key was present, even with a JSON null, so
                    // an explicit null is passed through instead of being replaced by the default;
                    // for example, -1 and 0xfffffbff gives 0xfffffbff.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown keys are dropped, name and value together, so extra keys do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // paginationConstants was read, so no default value is needed
        if (mask0 == 0xfffffbff.toInt()) {
            return DisplayModuleDefinition(
                    style,
                    id ?: throw Util.missingProperty("id", "id", reader),
                    title,
                    description,
                    state,
                    controls,
                    uri,
                    uris,
                    fallback,
                    data,
                    paginationConstants
            )
        }
        // Reads the volatile field once into a local, so the null check and the call use the same
        // reference.
        val localConstructor: Constructor<DisplayModuleDefinition>? = this.constructorCache
        if (localConstructor == null) {
            // The synthetic constructor takes the eleven properties, then the Int mask, then a
            // marker parameter that is passed as null.
            val newConstructor: Constructor<DisplayModuleDefinition> =
                    DisplayModuleDefinition::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            ModuleControlsDefinition::class.java,
                            String::class.java,
                            Uris::class.java,
                            FallbackDefinition::class.java,
                            List::class.java,
                            PaginationConstants::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorCache = newConstructor
            // With mask0 still -1, the constructor ignores the null passed for paginationConstants
            // and uses PaginationConstants() instead; the other set bits have no effect, because
            // no other parameter has a default.
            return newConstructor.newInstance(style,
                    id ?: throw Util.missingProperty("id", "id", reader),
                    title,
                    description,
                    state,
                    controls,
                    uri,
                    uris,
                    fallback,
                    data,
                    paginationConstants,
                    mask0,
                    null)
        } else {
            return localConstructor.newInstance(style,
                    id ?: throw Util.missingProperty("id", "id", reader),
                    title,
                    description,
                    state,
                    controls,
                    uri,
                    uris,
                    fallback,
                    data,
                    paginationConstants,
                    mask0,
                    null)
        }
    }

    /**
     * A null top-level value is rejected, so callers that may pass null need the nullSafe()
     * wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value: DisplayModuleDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("style")
        this.stringAdapter.toJson(writer, value.style)
        writer.name("id")
        this.stringAdapter0.toJson(writer, value.id)
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.name("description")
        this.stringAdapter.toJson(writer, value.description)
        writer.name("state")
        this.stringAdapter.toJson(writer, value.state)
        writer.name("controls")
        this.moduleControlsDefinitionAdapter.toJson(writer, value.controls)
        writer.name("uri")
        this.stringAdapter.toJson(writer, value.uri)
        writer.name("uris")
        this.nullableUrisAdapter.toJson(writer, value.uris)
        writer.name("fallback")
        this.nullableFallbackDefinitionAdapter.toJson(writer, value.fallback)
        writer.name("data")
        this.nullableListOfDisplayableAdapter.toJson(writer, value.data)
        writer.name("paginationConstants")
        this.nullablePaginationConstantsAdapter.toJson(writer, value.paginationConstants)
        writer.endObject()
    }

    public override fun toString(): String {
        // Produces GeneratedJsonAdapter(DisplayModuleDefinition); the capacity of 45 only sizes
        // the buffer.
        val sb: StringBuilder = StringBuilder(45)
        sb.append("GeneratedJsonAdapter(").append("DisplayModuleDefinition").append(')')
        return sb.toString()
    }
}
