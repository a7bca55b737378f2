package com.quarator.sounds.rms.alrirel

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

class AlriRelDataJsonAdapter(moshi: v_2) : h_2<AlriRelData>() {

    private val options: m_2.a_2 = m_2.a_2.a("urn")

    private val urnAdapter: h_2<String> = moshi.f(String::class.java, emptySet(),
        "urn")

    override fun toString(): String {
        return "GeneratedJsonAdapter(AlriRelData)"
    }
    override fun a(reader: m_2): AlriRelData {
        var urn: String? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                // A JSON null for urn throws here, while the object is still being read, so it is
                // never stored.
                0 -> urn = urnAdapter.a(reader) ?: throw b_2.x("urn", "urn", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        // A missing urn throws only after the whole object is read. If the key repeats, the last
        // value wins.
        return AlriRelData(
            urn = urn ?: throw b_2.o("urn", "urn", reader)
        )
    }
    override fun i(writer: s_2, value: AlriRelData?) {
        // A null value throws rather than being written; the message names the wrapper to use for
        // nullable output.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("urn")
        urnAdapter.i(writer, value.urn)
        writer.S()
    }
}
