/*
 * Reads and writes JwtLiveStreamsConfig as a JSON object through Boolean and nullable String
 * adapters from Moshi. A bitmask records which keys were read. When both keys are present it calls
 * the primary constructor. Otherwise it reflectively calls the Kotlin default-argument
 * constructor, cached after first use, so missing fields take the class defaults.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JwtLiveStreamsConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JwtLiveStreamsConfig>() {
    /**
     * Order sets the selectName results: 0 for enabled, 1 for fallbackToken and -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "fallbackToken")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "enabled")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "fallbackToken")

    /**
     * Volatile so a constructor cached by one thread is seen by others; a race between threads
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<JwtLiveStreamsConfig>? = null

    override fun fromJson(reader: JsonReader): JwtLiveStreamsConfig {
        var enabled: Boolean = false
        var fallbackToken: String? = null
        // Each key read clears its bit; a bit left set tells the default-argument constructor to
        // use that field's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for enabled throws rather than falling back to the
                    // default.
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    fallbackToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1, clearing bits 0 and 1 gives 0xfffffffc, so this branch means both keys
        // were read.
        return if (mask0 == 0xfffffffc.toInt()) {
            JwtLiveStreamsConfig(enabled, fallbackToken)
        } else {
            val localConstructor = constructorRef ?:
                JwtLiveStreamsConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
            // Example: when only enabled is present, mask0 ends at -2, so bit 1 stays set and
            // fallbackToken gets its declared default; the trailing null fills the marker
            // parameter.
            localConstructor.newInstance(enabled, fallbackToken, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: JwtLiveStreamsConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("fallbackToken")
        stringAdapter.toJson(writer, value_.fallbackToken)
        writer.endObject()
    }

    /**
     * 42 is the exact length: 21 for the prefix, 20 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("JwtLiveStreamsConfig").append(')')
        }
}
