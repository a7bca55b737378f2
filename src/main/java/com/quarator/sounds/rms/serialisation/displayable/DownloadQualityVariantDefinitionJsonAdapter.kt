package com.quarator.sounds.rms.serialisation.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

class DownloadQualityVariantDefinitionJsonAdapter(moshi: v_2) :
        h_2<DownloadQualityVariantDefinition>() {
    /**
     * Indices follow this order: 0 bitrate, 1 file_url, 2 label. Change it only together with the
     * when branches.
     */
    private val options: m_2.a_2 = m_2.a_2.a("bitrate", "file_url", "label")

    private val bitrateAdapter: h_2<Int> = moshi.f(Int::class.javaPrimitiveType,
            emptySet(), "bitrate")

    private val fileUrlAdapter: h_2<String> = moshi.f(String::class.java, emptySet(),
            "fileUrl")

    private val labelAdapter: h_2<String> = moshi.f(String::class.java, emptySet(),
            "label")

    override fun a(reader: m_2): DownloadQualityVariantDefinition {
        // Nullable holders let a missing key be told apart from a parsed value, so bitrate has no
        // default of 0.
        var bitrate: Int? = null
        var fileUrl: String? = null
        var label: String? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                0 -> bitrate = bitrateAdapter.a(reader) ?: throw b_2.x("bitrate", "bitrate",
                        reader)
                // file_url is the only optional field. Null or absence leaves fileUrl null instead
                // of throwing, and on write it is passed through as null.
                1 -> fileUrl = fileUrlAdapter.a(reader)
                2 -> label = labelAdapter.a(reader) ?: throw b_2.x("label", "label", reader)
                -1 -> {
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        return DownloadQualityVariantDefinition(
                bitrate = bitrate ?: throw b_2.o("bitrate", "bitrate", reader),
                fileUrl = fileUrl,
                label = label ?: throw b_2.o("label", "label", reader)
        )
    }

    override fun i(writer: s_2, value: DownloadQualityVariantDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("bitrate")
        bitrateAdapter.i(writer, value.bitrate)
        writer.f0("file_url")
        fileUrlAdapter.i(writer, value.fileUrl)
        writer.f0("label")
        labelAdapter.i(writer, value.label)
        writer.S()
    }

    override fun toString(): String {
        // The capacity is 54 = 21 for "GeneratedJsonAdapter(" + 32 for the class name + 1 for ')'.
        return buildString(54) {
            append("GeneratedJsonAdapter(").append("DownloadQualityVariantDefinition").append(')')
        }
    }
}
