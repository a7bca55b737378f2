/*
 * Converts DiscontinueListeningConfig to and from JSON, where the single enabled key is optional.
 * A bit mask records whether enabled was read. If it was, the normal constructor is called. If
 * not, the Kotlin synthetic defaults constructor is called by reflection, so the class's own
 * default value applies. That constructor is looked up once and then cached. Writing always emits
 * enabled.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DiscontinueListeningConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DiscontinueListeningConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    @Volatile
    private var constructorCache: Constructor<DiscontinueListeningConfig>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("DiscontinueListeningConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): DiscontinueListeningConfig {
        var enabled: Boolean = false
        // The mask starts as all ones, -1. A set bit 0 means enabled was not supplied and should
        // take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enabled",
                            "enabled", reader)
                    // Clears bit 0: -1 and 0xfffffffe gives 0xfffffffe, which is -2.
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
        // The mask equals -2 only when enabled was read, so all defaulted parameters have values.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DiscontinueListeningConfig(
                enabled = enabled
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<DiscontinueListeningConfig> =
            this.constructorCache ?:
                DiscontinueListeningConfig::class.java.getDeclaredConstructor(Boolean::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                this.constructorCache = it
            }
        // When the key was absent, the mask is still -1. The synthetic constructor then ignores
        // the placeholder false passed for enabled and uses the declared default. The trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            enabled,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DiscontinueListeningConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.endObject()
    }
}
