/*
 * Converts ContainerUriDefinition to and from a JSON object with the keys type, id, label and uri.
 * fromJson rejects an explicit null for any of the three required strings, and rejects a missing
 * one once the object ends. A bit mask records whether id appeared. If it did, the normal
 * constructor runs. If not, Kotlin's default-arguments constructor is called through reflection,
 * so the class's own default for id applies.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContainerUriDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContainerUriDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "id", "label", "uri")

    /**
     * This single non-null String adapter is shared by type, label and uri.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    // Cached synthetic constructor that applies the default for a missing id.
    @Volatile
    private var constructor: Constructor<ContainerUriDefinition>? = null

    override fun fromJson(reader: JsonReader): ContainerUriDefinition {
        reader.beginObject()
        var type: String? = null
        var id: String? = null
        var label: String? = null
        var uri: String? = null
        // Every bit starts set, meaning "use the default". Reading id clears bit 1 (value 2), so
        // -1 means id was absent and -3 means it was read, even as an explicit null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
                        "label", reader)
                3 -> uri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":"a","id":"b","label":"c","uri":"d"} leaves mask0 at -3 and takes this
        // direct path, while dropping id leaves -1 and falls to the reflective path.
        if (mask0 == 0xfffffffd.toInt()) {
            return ContainerUriDefinition(type ?: throw Util.missingProperty("type", "type", reader), id,
                    label ?: throw Util.missingProperty("label", "label", reader), uri ?:
                    throw Util.missingProperty("uri", "uri", reader))
        } else {
            // The constructor lookup is cached in the volatile field, so later reads skip
            // reflection. Two threads may both do the lookup, but both find the same declared
            // constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ContainerUriDefinition> = this.constructor ?:
                    ContainerUriDefinition::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            // The mask tells the synthetic constructor which parameters to replace with defaults,
            // and the trailing null fills its DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                id,
                label ?: throw Util.missingProperty("label", "label", reader),
                uri ?: throw Util.missingProperty("uri", "uri", reader),
                mask0,
                null
            )
        }
    }

    /**
     * id is written even when null, and whether a null actually appears in the output depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ContainerUriDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.name("uri")
        stringAdapter.toJson(writer, value.uri)
        writer.endObject()
    }

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("ContainerUriDefinition").append(')')
    }
}
