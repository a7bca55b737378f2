/*
 * Converts MusicTabConfig to and from a JSON object with a single enabled key through Moshi.
 * fromJson walks the object, decodes enabled with a Boolean adapter and records in a bit mask
 * which properties it saw. It then builds the instance through the data class's synthetic defaults
 * constructor, so any property not seen gets its Kotlin default. toJson writes enabled every time.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MusicTabConfigJsonAdapter(moshi: Moshi) : JsonAdapter<MusicTabConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    /**
     * Holds the constructor after its first reflective lookup. Volatile makes a lookup done on one
     * thread visible to others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MusicTabConfig>? = null

    override fun fromJson(reader: JsonReader): MusicTabConfig {
        var enabled: Boolean = false
        // A cleared bit marks a property read from JSON; set bits fall back to the default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key, whose name and
            // value are then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                            "enabled", reader)
                    // Clears bit 0, the bit for enabled: -1 becomes -2, so the constructor keeps
                    // the parsed value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<MusicTabConfig> = constructorRef ?:
        MusicTabConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // With mask -1, meaning no enabled key, the constructor substitutes false.
        return localConstructor.newInstance(enabled, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: MusicTabConfig?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MusicTabConfig)"
}
