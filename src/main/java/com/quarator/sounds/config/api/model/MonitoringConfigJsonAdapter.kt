/*
 * Maps MonitoringConfig to and from JSON with Moshi; enabled may be omitted, but the other three
 * properties must be present. fromJson reads names in any order into local variables and records
 * in the bitmask mask0 whether enabled was seen. It then calls either the plain constructor or
 * Kotlin's synthetic defaults constructor, which it looks up by reflection once and caches in
 * constructorRef. toJson writes all four properties in declaration order.
 */
package com.quarator.sounds.config.api.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MonitoringConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MonitoringConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled",
            "samplingProbability", "liveUrl", "testUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
            emptySet(), "enabled")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.javaPrimitiveType,
            emptySet(), "samplingProbability")

    /**
     * One String adapter serves both liveUrl and testUrl, since neither carries qualifier
     * annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "liveUrl")

    /**
     * Caches the reflective constructor lookup. Volatile makes a stored reference visible to other
     * threads, and threads that race may each look it up, getting the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MonitoringConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "MonitoringConfig" + ")"

    override fun fromJson(reader: JsonReader): MonitoringConfig {
        var enabled: Boolean = false
        var samplingProbability: Double? = null
        var liveUrl: String? = null
        var testUrl: String? = null
        // Each set bit marks a parameter the constructor should fill from its default; starting at
        // -1 sets every bit, so enabled takes its default unless it is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabled = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enabled", "enabled", reader)
                    // Clears bit 0, for example -1 (0xffffffff) becomes -2 (0xfffffffe), marking
                    // enabled as taken from the JSON.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    samplingProbability = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("samplingProbability", "samplingProbability",
                                    reader)
                }
                2 -> {
                    liveUrl = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("liveUrl", "liveUrl", reader)
                }
                3 -> {
                    testUrl = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("testUrl", "testUrl", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 equals -2 only when enabled was read, so every parameter with a default already
        // has a value and no reflection is needed.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MonitoringConfig(
                    enabled = enabled,
                    samplingProbability = samplingProbability ?:
                            throw Util.missingProperty("samplingProbability",
                                    "samplingProbability", reader),
                    liveUrl = liveUrl ?: throw Util.missingProperty("liveUrl", "liveUrl", reader),
                    testUrl = testUrl ?: throw Util.missingProperty("testUrl", "testUrl", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<MonitoringConfig> =
                    this.constructorRef ?:
                    MonitoringConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with defaults;
            // enabled is passed as the placeholder false, and the trailing null fills the marker
            // parameter. Missing required properties still throw before the call.
            return localConstructor.newInstance(
                    enabled,
                    samplingProbability ?: throw Util.missingProperty("samplingProbability",
                            "samplingProbability", reader),
                    liveUrl ?: throw Util.missingProperty("liveUrl", "liveUrl", reader),
                    testUrl ?: throw Util.missingProperty("testUrl", "testUrl", reader),
                    mask0,
                    null
            )
        }
    }

    /**
     * Rejects null input; callers wrap the adapter with nullSafe() to write JSON null.
     */
    override fun toJson(writer: JsonWriter, value: MonitoringConfig?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("samplingProbability")
        doubleAdapter.toJson(writer, value.samplingProbability)
        writer.name("liveUrl")
        stringAdapter.toJson(writer, value.liveUrl)
        writer.name("testUrl")
        stringAdapter.toJson(writer, value.testUrl)
        writer.endObject()
    }
}
