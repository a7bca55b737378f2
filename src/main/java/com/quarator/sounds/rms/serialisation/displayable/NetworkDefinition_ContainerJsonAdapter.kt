package com.quarator.sounds.rms.serialisation.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

internal class NetworkDefinition_ContainerJsonAdapter(
    moshi: v_2
) : h_2<NetworkDefinition.Container>() {
    /**
     * Indices 0, 1 and 2 in the read loop follow this order.
     */
    private val options: m_2.a_2 = m_2.a_2.a("id", "short_title",
        "logo_url")

    private val stringAdapter: h_2<String> = moshi.f(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: h_2<String?> =
            moshi.f(String::class.java, emptySet(), "shortTitle")

    override fun a(reader: m_2): NetworkDefinition.Container {
        var id: String? = null
        var shortTitle: String? = null
        var logoUrl: String? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                0 -> id = stringAdapter.a(reader) ?: throw b_2.x("id", "id",
                    reader)
                // short_title is optional. An explicit null and a missing name both leave it null
                // without raising an error.
                1 -> shortTitle = nullableStringAdapter.a(reader)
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
        // Only id and logo_url are required here. If a name repeats, the later value wins.
        return NetworkDefinition.Container(
            id = id ?: throw b_2.o("id", "id", reader),
            shortTitle = shortTitle,
            logoUrl = logoUrl ?: throw b_2.o("logoUrl", "logo_url", reader)
        )
    }

    override fun i(writer: s_2, value_: NetworkDefinition.Container?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("id")
        stringAdapter.i(writer, value_.id)
        writer.f0("short_title")
        // A null shortTitle is passed to the nullable adapter rather than skipped.
        nullableStringAdapter.i(writer, value_.shortTitle)
        writer.f0("logo_url")
        stringAdapter.i(writer, value_.logoUrl)
        writer.S()
    }

    override fun toString(): String {
        // 49 is the exact length: 21 for the prefix, 27 for the type name and 1 for the
        // parenthesis.
        return buildString(49) {
            append("GeneratedJsonAdapter(").append("NetworkDefinition.Container").append(')')
        }
    }
}
