package com.quarator.sounds.rms.serialisation.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

internal class NetworkDefinition_BroadcastSummaryJsonAdapter(
    moshi: v_2
) : h_2<NetworkDefinition.BroadcastSummary>() {
    /**
     * Positions in this list are the indices matched in the read loop: 0 is id, 1 is short_title,
     * 2 is logo_url. Reordering it changes which field gets each value.
     */
    private val options: m_2.a_2 = m_2.a_2.a("id", "short_title",
        "logo_url")

    private val stringAdapter: h_2<String> = moshi.f(String::class.java,
        emptySet(), "id")

    override fun a(reader: m_2): NetworkDefinition.BroadcastSummary {
        var id: String? = null
        var shortTitle: String? = null
        var logoUrl: String? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                // An explicit null is rejected here. A field that never appears is rejected after
                // the loop instead.
                0 -> id = stringAdapter.a(reader) ?: throw b_2.x("id", "id",
                    reader)
                1 -> shortTitle = stringAdapter.a(reader) ?: throw b_2.x(
                    "shortTitle", "short_title", reader)
                2 -> logoUrl = stringAdapter.a(reader) ?: throw b_2.x(
                    "logoUrl", "logo_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        // If a name repeats, the later value overwrites the earlier one.
        return NetworkDefinition.BroadcastSummary(
            id = id ?: throw b_2.o("id", "id", reader),
            shortTitle = shortTitle ?: throw b_2.o("shortTitle", "short_title",
                reader),
            logoUrl = logoUrl ?: throw b_2.o("logoUrl", "logo_url", reader)
        )
    }

    override fun i(writer: s_2, value_: NetworkDefinition.BroadcastSummary?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are always written in the order id, short_title, logo_url, whatever order they
        // were read in.
        writer.r()
        writer.f0("id")
        stringAdapter.i(writer, value_.id)
        writer.f0("short_title")
        stringAdapter.i(writer, value_.shortTitle)
        writer.f0("logo_url")
        stringAdapter.i(writer, value_.logoUrl)
        writer.S()
    }

    override fun toString(): String {
        // 56 is the exact length: 21 for the prefix, 34 for the type name and 1 for the
        // parenthesis.
        return buildString(56) {
            append("GeneratedJsonAdapter(").append("NetworkDefinition.BroadcastSummary")
                    .append(')')
        }
    }
}
