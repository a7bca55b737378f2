/*
 * Builds EpisodeDetailConfig from a JSON object in which "enabled" is optional and falls back to
 * the class default. fromJson records which keys arrived in a bit mask. If every defaulted field
 * was seen, it calls the constructor directly. Otherwise it calls Kotlin's synthetic defaults
 * constructor by reflection and caches that lookup. toJson always writes "enabled".
 */
package com.quarator.sounds.config.api.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EpisodeDetailConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EpisodeDetailConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enabled")

    /**
     * This cache of the reflective constructor is filled lazily. Because it is volatile, a value
     * stored by one thread is visible to others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<EpisodeDetailConfig>? = null

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("EpisodeDetailConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): EpisodeDetailConfig {
        var enabled: Boolean? = false
        // Each set bit marks a parameter that still needs its default; -1 starts with all bits
        // set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabled = enabledAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enabled", "enabled", reader)
                    // Clears bit 0, so after "enabled" is read the mask becomes 0xfffffffe, which
                    // is -2.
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
        // For example, {"enabled":true} gives -2 and takes the direct path, while {} leaves -1, so
        // the reflective path applies the default false and ignores the placeholder.
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            EpisodeDetailConfig(
                enabled = enabled!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<EpisodeDetailConfig> = this.constructorRef ?:
                EpisodeDetailConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The arguments match the looked-up signature: the value, the mask, and null for the
            // marker parameter.
            localConstructor.newInstance(
                enabled,
                mask0,
            null)
        }
    }

    override fun toJson(writer: JsonWriter, value: EpisodeDetailConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        enabledAdapter.toJson(writer, value.enabled)
        writer.endObject()
    }
}
