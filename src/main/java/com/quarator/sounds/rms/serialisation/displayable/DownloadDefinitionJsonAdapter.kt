package com.quarator.sounds.rms.serialisation.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

class DownloadDefinitionJsonAdapter(moshi: v_2) : h_2<DownloadDefinition>() {
    /**
     * Key order fixes the indices matched below: 0 is "type" and 1 is "quality_variants".
     * Reordering these without the when branches would swap the fields.
     */
    private val options: m_2.a_2 = m_2.a_2.a("type", "quality_variants")

    private val typeAdapter: h_2<String> = moshi.f(String::class.java, emptySet(),
            "type")

    private val qualityVariantsAdapter: h_2<DownloadQualityVariantsDefinition> =
            moshi.f(DownloadQualityVariantsDefinition::class.java, emptySet(), "qualityVariants")

    override fun a(reader: m_2): DownloadDefinition {
        var type: String? = null
        var qualityVariants: DownloadQualityVariantsDefinition? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                // An explicit JSON null fails at once here. An absent key is only caught after the
                // loop, when the constructor arguments are checked.
                0 -> type = typeAdapter.a(reader) ?: throw b_2.x("type", "type", reader)
                1 -> qualityVariants = qualityVariantsAdapter.a(reader) ?: throw b_2.x(
                        "qualityVariants", "quality_variants", reader)
                -1 -> {
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        return DownloadDefinition(
                type = type ?: throw b_2.o("type", "type", reader),
                qualityVariants = qualityVariants ?: throw b_2.o("qualityVariants",
                        "quality_variants", reader)
        )
    }

    override fun i(writer: s_2, value: DownloadDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("type")
        typeAdapter.i(writer, value.type)
        writer.f0("quality_variants")
        qualityVariantsAdapter.i(writer, value.qualityVariants)
        writer.S()
    }

    override fun toString(): String {
        // The capacity is 40 = 21 for "GeneratedJsonAdapter(" + 18 for the class name + 1 for ')'.
        return buildString(40) { append("GeneratedJsonAdapter(").append("DownloadDefinition").append(')') }
    }
}
