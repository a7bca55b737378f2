/*
 * Converts EpisodeDetailConfig to and from JSON, where enabled may be omitted. While reading, a
 * mask bit is cleared once enabled is seen. A fully supplied object is built through the plain
 * constructor. An object without enabled is built through the synthetic defaults constructor,
 * found by reflection and kept in a volatile cache. A JSON null for enabled throws. Writing always
 * emits enabled.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpisodeDetailConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EpisodeDetailConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    @Volatile
    private var constructorCache: Constructor<EpisodeDetailConfig>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("EpisodeDetailConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): EpisodeDetailConfig {
        var enabled: Boolean = false
        // Bit 0 of this mask stands for enabled, and it stays set until a value is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enabled",
                            "enabled", reader)
                    // After this step the mask is -2, and the check below treats that as the fully
                    // supplied case.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {} leaves the mask at -1, which skips this branch and goes to reflection.
        // {"enabled":true} builds directly.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return EpisodeDetailConfig(
                enabled = enabled
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<EpisodeDetailConfig> =
            this.constructorCache ?:
                EpisodeDetailConfig::class.java.getDeclaredConstructor(Boolean::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                // Caches the looked-up constructor so later reads with enabled absent skip the
                // reflective lookup.
                this.constructorCache = it
            }
        // The mask tells the synthetic constructor which arguments to replace with defaults. With
        // bit 0 set, the passed enabled is ignored.
        return localConstructor.newInstance(
            enabled,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: EpisodeDetailConfig?) {
        // Null values must be handled by a nullSafe() wrapper, because this method throws on null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.endObject()
    }
}
