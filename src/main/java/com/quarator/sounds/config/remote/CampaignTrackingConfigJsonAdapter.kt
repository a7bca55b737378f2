package com.quarator.sounds.config.remote

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2

import Yb.b_2

import java.lang.reflect.Constructor

import kotlin.collections.emptySet

class CampaignTrackingConfigJsonAdapter(
    moshi: v_2
) : h_2<CampaignTrackingConfig>() {

    private val options: m_2.a_2 = m_2.a_2.a("enabled")

    private val booleanAdapter: h_2<Boolean> = moshi.f(
        Boolean::class.java,
        emptySet(),
        "enabled"
    )

    @Volatile
    private var cachedConstructor: Constructor<CampaignTrackingConfig>? = null

    override fun a(reader: m_2): CampaignTrackingConfig {
        // This is only a placeholder; when the key is absent, the defaults constructor ignores it
        // and uses the declared default.
        var enabled = false
        reader.l()

        // A cleared bit marks a property read from JSON; set bits take their defaults
        var mask = -1

        while (reader.B()) {
            when (reader.D0(options)) {
                -1 -> {
                    reader.H0()
                    reader.I0()
                }
                0 -> {
                    enabled = booleanAdapter.a(reader)
                        ?: throw b_2.x("enabled", "enabled", reader)
                    // -1 and -2 clears bit 0, leaving -2 and marking enabled as read.
                    mask = mask and -2
                }
            }
        }

        reader.z()

        // -2 means every property came from JSON, so the plain constructor is used and reflection
        // is skipped.
        if (mask == -2) {
            return CampaignTrackingConfig(enabled)
        }

        // Missing properties are filled in by the synthetic defaults constructor
        var constructor = cachedConstructor
        // The lookup runs once and is reused; @Volatile makes the cached result visible to other
        // threads.
        if (constructor == null) {
            constructor = CampaignTrackingConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                b_2.c
            )
            cachedConstructor = constructor
        }

        // With mask -1 the bit for enabled is still set, so false is used.
        return constructor.newInstance(enabled, mask, null)
    }

    override fun i(writer: s_2, value_: CampaignTrackingConfig?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.r()
        writer.f0("enabled")
        booleanAdapter.i(writer, value_.enabled)
        writer.S()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(")
        append("CampaignTrackingConfig")
        append(')')
    }
}
