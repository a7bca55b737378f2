/*
 * Reads and writes MonitoringConfig as a JSON object with keys "enabled", "samplingProbability",
 * "liveUrl" and "testUrl". fromJson records in an int bit mask whether the one defaulted property,
 * enabled, was present. It then picks between the plain constructor and Kotlin's defaults
 * constructor, which it finds by reflection and caches. toJson writes all four keys in a fixed
 * order. One string adapter serves both URL fields.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MonitoringConfigJsonAdapter(moshi: Moshi) : JsonAdapter<MonitoringConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("enabled", "samplingProbability", "liveUrl", "testUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enabled")
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "samplingProbability")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "liveUrl")

    /**
     * Caches the reflective defaults constructor. Volatile makes a stored value visible to other
     * threads, and a race between threads only repeats the lookup.
     */
    @Volatile private var constructorRef: Constructor<MonitoringConfig>? = null

    override fun fromJson(reader: JsonReader): MonitoringConfig {

        // Starts as false so the defaults-constructor call always has a non-null Boolean to pass.
        // That placeholder is ignored whenever bit 0 of mask is set.
        var enabled: Boolean? = false
        var samplingProbability: Double? = null
        var liveUrl: String? = null
        var testUrl: String? = null

        // All bits start set, meaning every defaulted parameter should take its default. Each
        // parameter that is read clears its own bit.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                    if (enabled == null) {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                    // Clears bit 0, the bit for enabled: -1 and -2 gives -2. enabled is the only
                    // parameter with a bit, so mask only ever ends as -1 or -2.
                    mask = mask and -2
                }

                1 ->
                    samplingProbability = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("samplingProbability", "samplingProbability", reader)

                2 -> liveUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("liveUrl", "liveUrl", reader)

                3 -> testUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("testUrl", "testUrl", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A result of -2 means enabled was read, so no default is needed and the ordinary
        // constructor is called directly.
        if (mask == -2) {
            return MonitoringConfig(
                enabled = enabled!!,
                samplingProbability = samplingProbability
                    ?: throw Util.missingProperty("samplingProbability", "samplingProbability", reader),
                liveUrl = liveUrl ?: throw Util.missingProperty("liveUrl", "liveUrl", reader),
                testUrl = testUrl ?: throw Util.missingProperty("testUrl", "testUrl", reader)
            )
        } else {
            // When enabled was absent, the lookup matches the defaults constructor: the four
            // property types, then the Int mask, then the marker type.
            val constructorRef = this.constructorRef
                ?: MonitoringConfig::class.java.getDeclaredConstructor(
                    java.lang.Boolean::class.javaPrimitiveType,
                    java.lang.Double::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // Required properties are still checked before the call. For example,
            // {"samplingProbability":0.1,"liveUrl":"a","testUrl":"b"} leaves mask at -1, so the
            // call passes -1 and enabled becomes its default, false.
            return constructorRef.newInstance(
                enabled,
                samplingProbability ?: throw Util.missingProperty("samplingProbability", "samplingProbability", reader),
                liveUrl ?: throw Util.missingProperty("liveUrl", "liveUrl", reader),
                testUrl ?: throw Util.missingProperty("testUrl", "testUrl", reader),
                mask,

                /* DefaultConstructorMarker */
                null
            )
        }
    }

    /**
     * enabled is always written, even when false, so a round trip takes the direct-constructor
     * branch of fromJson.
     */
    override fun toJson(writer: JsonWriter, value: MonitoringConfig?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(MonitoringConfig)"
}
