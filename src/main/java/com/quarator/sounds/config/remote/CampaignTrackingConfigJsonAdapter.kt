/*
 * Converts CampaignTrackingConfig to and from JSON while keeping the Kotlin default for enabled.
 * fromJson records which properties were read in a bit mask. When enabled is present, it calls the
 * primary constructor. Otherwise it calls the synthetic defaults constructor through reflection
 * and caches that constructor in a volatile field shared across calls. toJson always writes the
 * enabled key.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import kotlin.collections.emptySet

class CampaignTrackingConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CampaignTrackingConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "enabled"
    )

    /**
     * Volatile so a constructor found on one thread is seen by others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<CampaignTrackingConfig>? = null

    override fun fromJson(reader: JsonReader): CampaignTrackingConfig {
        var enabled = false
        reader.beginObject()

        // A cleared bit marks a property read from JSON; set bits take their defaults
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    // Anding with -2 clears bit 0, the bit for enabled: -1 (all ones) becomes
                    // ...1110.
                    mask = mask and -2
                }
            }
        }

        reader.endObject()

        // A mask of -2 means enabled was read, so no default is needed; for example,
        // {"enabled":true} returns here.
        if (mask == -2) {
            return CampaignTrackingConfig(enabled)
        }

        // Missing properties are filled in by the synthetic defaults constructor
        var constructor = cachedConstructor
        if (constructor == null) {
            constructor = CampaignTrackingConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            cachedConstructor = constructor
        }

        // With {} the mask stays -1, so bit 0 tells the defaults constructor to use false and
        // ignore the enabled value passed in.
        return constructor.newInstance(enabled, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: CampaignTrackingConfig?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(")
        append("CampaignTrackingConfig")
        append(')')
    }
}
