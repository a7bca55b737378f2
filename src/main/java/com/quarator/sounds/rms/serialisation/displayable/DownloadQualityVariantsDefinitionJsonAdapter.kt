package com.quarator.sounds.rms.serialisation.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

class DownloadQualityVariantsDefinitionJsonAdapter(moshi: v_2) :
        h_2<DownloadQualityVariantsDefinition>() {
    /**
     * Indices follow this order: 0 low, 1 medium, 2 high. The when branches depend on it.
     */
    private val options: m_2.a_2 = m_2.a_2.a("low", "medium", "high")

    /**
     * One adapter serves low, medium and high because all three share a type.
     */
    private val variantAdapter: h_2<DownloadQualityVariantDefinition> =
            moshi.f(DownloadQualityVariantDefinition::class.java, emptySet(), "low")

    override fun a(reader: m_2): DownloadQualityVariantsDefinition {
        var low: DownloadQualityVariantDefinition? = null
        var medium: DownloadQualityVariantDefinition? = null
        var high: DownloadQualityVariantDefinition? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                // All three tiers are required. A null value throws here, and a missing key throws
                // after the loop. A duplicate key keeps the last value.
                0 -> low = variantAdapter.a(reader) ?: throw b_2.x("low", "low", reader)
                1 -> medium = variantAdapter.a(reader) ?: throw b_2.x("medium", "medium", reader)
                2 -> high = variantAdapter.a(reader) ?: throw b_2.x("high", "high", reader)
                -1 -> {
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        return DownloadQualityVariantsDefinition(
                low = low ?: throw b_2.o("low", "low", reader),
                medium = medium ?: throw b_2.o("medium", "medium", reader),
                high = high ?: throw b_2.o("high", "high", reader)
        )
    }

    override fun i(writer: s_2, value: DownloadQualityVariantsDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output always uses low, medium, high order, whatever order the input had.
        writer.r()
        writer.f0("low")
        variantAdapter.i(writer, value.low)
        writer.f0("medium")
        variantAdapter.i(writer, value.medium)
        writer.f0("high")
        variantAdapter.i(writer, value.high)
        writer.S()
    }

    override fun toString(): String {
        // The capacity is 55 = 21 for "GeneratedJsonAdapter(" + 33 for the class name + 1 for ')'.
        return buildString(55) {
            append("GeneratedJsonAdapter(").append("DownloadQualityVariantsDefinition").append(')')
        }
    }
}
