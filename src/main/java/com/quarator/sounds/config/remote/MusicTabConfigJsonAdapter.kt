package com.quarator.sounds.config.remote

import e.e.a.f_2
import e.e.a.k_2
import e.e.a.q
import e.e.a.t
import e.e.a.x.c_2
import java.lang.reflect.Constructor

class MusicTabConfigJsonAdapter(moshi: t) : f_2<MusicTabConfig>() {
    private val options: k_2.a = k_2.a.a("enabled")

    private val booleanAdapter: f_2<Boolean> = moshi.f(
            Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    /**
     * Filled on first use; racing first calls each store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MusicTabConfig>? = null

    override fun fromJson(reader: k_2): MusicTabConfig {
        var enabled: Boolean = false
        // A cleared bit marks a property read from JSON; set bits fall back to the default value.
        var mask0 = -1
        reader.u()
        while (reader.o0()) {
            when (reader.B0(options)) {
                -1 -> {
                    reader.F0()
                    reader.G0()
                }
                0 -> {
                    // A JSON null for "enabled" throws here instead of falling back to the
                    // default.
                    enabled = booleanAdapter.fromJson(reader) ?: throw c_2.u("enabled",
                            "enabled", reader)
                    // Clears bit 0, which belongs to "enabled"; for example, -1 becomes -2, so the
                    // parsed value is kept.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.m0()
        val localConstructor: Constructor<MusicTabConfig> = constructorRef ?:
        MusicTabConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, c_2.c).also { constructorRef = it }
        // With the mask still at -1, "enabled" falls back to its declared default of false.
        return localConstructor.newInstance(enabled, mask0, null)
    }

    override fun toJson(writer: q, value: MusicTabConfig?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.l0()
        writer.t0("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.p0()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MusicTabConfig)"
}
