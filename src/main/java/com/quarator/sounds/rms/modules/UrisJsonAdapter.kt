package com.quarator.sounds.rms.modules

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2

internal class UrisJsonAdapter(moshi: v_2) : h_2<Uris>() {
    private val options: m_2.a_2 = m_2.a_2.a("pagination")

    private val paginationUriAdapter: h_2<PaginationUri> = moshi.f<PaginationUri>(
        PaginationUri::class.java, emptySet(), "pagination")

    override fun toString(): String = "GeneratedJsonAdapter(Uris)"

    override fun a(reader: m_2): Uris {
        // Stays null when the key is absent; unlike the nested fields, a missing pagination is not
        // an error.
        var pagination: PaginationUri? = null

        reader.l()
        while (reader.B()) {
            when (reader.D0(this.options)) {
                0 -> pagination = this.paginationUriAdapter.a(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        return Uris(
            pagination = pagination
        )
    }

    override fun i(writer: s_2, value_: Uris?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        // The key is written even when pagination is null, so the output always has it.
        writer.f0("pagination")
        this.paginationUriAdapter.i(writer, value_.pagination)
        writer.S()
    }
}
