/*
 * Maps an Unrecognised module to and from a JSON object with only type and id, and drops any other
 * keys when reading. fromJson records in a bit mask which of the two keys appeared. If both did,
 * it calls the primary constructor directly. Otherwise it calls, through reflection, the
 * constructor Kotlin provides for default arguments, so the absent properties take their declared
 * defaults. That reflective constructor is looked up once and kept in a shared field.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ModuleDefinition_Inline_UnrecognisedJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ModuleDefinition.Inline.Unrecognised>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Volatile lets a constructor stored by one thread be seen by the others; threads that race
     * here may each look it up, and any of the results works.
     */
    @Volatile
    private var constructorCache: Constructor<ModuleDefinition.Inline.Unrecognised>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"ModuleDefinition.Inline.Unrecognised"})"

    override fun fromJson(reader: JsonReader): ModuleDefinition.Inline.Unrecognised {
        var type: String? = null
        var id: String? = null
        // Each bit still set marks a property that was absent and takes its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    } else {
                        // Clears bit 0 to record that type was supplied.
                        mask0 = mask0 and 1.inv()
                    }
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    } else {
                        // Clears bit 1 to record that id was supplied.
                        mask0 = mask0 and 2.inv()
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, which means both keys were present, so no defaults
        // are needed and both casts hold.
        if (mask0 == -4) {
            return ModuleDefinition.Inline.Unrecognised(
                type = type as String,
                id = id as String
            )
        } else {
            // The parameter list matches Kotlin's default-argument constructor: the two
            // properties, then the int mask, then a DefaultConstructorMarker.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ModuleDefinition.Inline.Unrecognised> =
                this@ModuleDefinition_Inline_UnrecognisedJsonAdapter.constructorCache ?:
                ModuleDefinition.Inline.Unrecognised::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this@ModuleDefinition_Inline_UnrecognisedJsonAdapter.constructorCache = it
                }
            // Example: with only type present, mask0 is -2 and bit 1 is still set, so the null
            // passed for id is ignored and the default is used.
            return localConstructor.newInstance(
                type,
                id,
                mask0,
                null as String? // DefaultConstructorMarker
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ModuleDefinition.Inline.Unrecognised?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
