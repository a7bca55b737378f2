/*
 * Converts ImpressionsConfig to and from JSON with the same missing-property scheme as
 * HighlightConfigJsonAdapter. mask0 starts with every bit set, and reading "enabled" clears bit 0.
 * The final mask then decides between the ordinary constructor and the reflective defaults
 * constructor cached in constructorRef. An absent key therefore yields the declared default rather
 * than an error, and unknown keys are skipped.
 */
package com.quarator.sounds.config.api.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImpressionsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ImpressionsConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val enabledAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    @Volatile
    private var constructorRef: Constructor<ImpressionsConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"ImpressionsConfig"})"

    override fun toJson(writer: JsonWriter, value: ImpressionsConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        this.enabledAdapter.toJson(writer, value.enabled)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ImpressionsConfig {
        // When the key is absent this value is ignored, because bit 0 stays set and the defaults
        // constructor applies the declared default.
        var enabled_ = false
        // A cleared bit marks a constructor parameter that was read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    val enabled_Result =
                        this.enabledAdapter.fromJson(reader)
                    if (enabled_Result != null) {
                        enabled_ = enabled_Result
                    } else {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe is -1 with bit 0 cleared, the state after "enabled" was read; an empty object
        // {} leaves mask0 at -1 and takes the else branch.
        if (mask0 == 0xfffffffe.toInt()) {
            return ImpressionsConfig(
                    enabled = enabled_
            )
        } else {
            // Use the synthetic defaults constructor so a missing property takes its default value
            val localConstructor: Constructor<ImpressionsConfig>? = this.constructorRef
            if (localConstructor == null) {
                // Looks up the constructor that takes the Boolean, the Int mask and a
                // DefaultConstructorMarker, then caches it for later calls.
                val constructorRef_Result = ImpressionsConfig::class.java.getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef_Result
                // The trailing null fills the marker parameter.
                return constructorRef_Result.newInstance(
                        enabled_,
                        mask0,
                        null)
            } else {
                return localConstructor.newInstance(
                        enabled_,
                        mask0,
                        null)
            }
        }
    }
}
