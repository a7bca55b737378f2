package com.quarator.sounds.rms.modules

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

internal class PaginationUriJsonAdapter(moshi: v_2) : h_2<PaginationUri>() {
    private val options: m_2.a_2 = m_2.a_2.a("uri", "offset", "limit", "total")

    private val stringAdapter: h_2<String> = moshi.f<String>(String::class.java, emptySet(),
        "uri")

    private val intAdapter: h_2<Int> = moshi.f<Int>(Integer.TYPE, emptySet(), "offset")

    override fun toString(): String = "GeneratedJsonAdapter(PaginationUri)"

    override fun a(reader: m_2): PaginationUri {
        // No defaults apply, so every property starts null and no absent-property mask is kept.
        var uri: String? = null
        var offset: Int? = null
        var limit: Int? = null
        var total: Int? = null

        reader.l()
        while (reader.B()) {
            when (reader.D0(this.options)) {
                // A present key whose value reads as null fails at once, before the remaining
                // names are read.
                0 -> uri = this.stringAdapter.a(reader) ?:
                        throw b_2.x("uri", "uri", reader)
                1 -> offset = this.intAdapter.a(reader) ?:
                        throw b_2.x("offset", "offset", reader)
                2 -> limit = this.intAdapter.a(reader) ?:
                        throw b_2.x("limit", "limit", reader)
                3 -> total = this.intAdapter.a(reader) ?:
                        throw b_2.x("total", "total", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        // A key that never appeared leaves its variable null and fails here; a repeated key keeps
        // its last value.
        return PaginationUri(
            uri = uri ?: throw b_2.o("uri", "uri", reader),
            offset = offset ?: throw b_2.o("offset", "offset", reader),
            limit = limit ?: throw b_2.o("limit", "limit", reader),
            total = total ?: throw b_2.o("total", "total", reader)
        )
    }

    override fun i(writer: s_2, value_: PaginationUri?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the order uri, offset, limit, total.
        writer.r()
        writer.f0("uri")
        this.stringAdapter.i(writer, value_.uri)
        writer.f0("offset")
        this.intAdapter.i(writer, value_.offset)
        writer.f0("limit")
        this.intAdapter.i(writer, value_.limit)
        writer.f0("total")
        this.intAdapter.i(writer, value_.total)
        writer.S()
    }
}
