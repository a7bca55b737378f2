package com.quarator.sounds.rms.incar

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Wb.z_2
import Yb.b_2

class InCarIndexItemListJsonAdapter(moshi: v_2) : h_2<InCarIndexItemList>() {

    private val options: m_2.a_2 = m_2.a_2.a("data")

    private val listAdapter: h_2<List<InCarIndexItem>> = moshi.f(z_2.j(List::class.java,
            InCarIndexItem::class.java),
            emptySet(),
            "data")

    override fun toString(): String {
        return "GeneratedJsonAdapter(InCarIndexItemList)"
    }
    override fun a(reader: m_2): InCarIndexItemList {
        var data: List<InCarIndexItem>? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                // A JSON null for data throws here, but an empty array passes.
                0 -> data = listAdapter.a(reader) ?: throw b_2.x("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        // A missing data key throws only after the object is read. A repeated key keeps the last
        // list.
        return InCarIndexItemList(
            data = data ?: throw b_2.o("data_", "data", reader)
        )
    }
    override fun i(writer: s_2, value: InCarIndexItemList?) {
        // A null value throws instead of being written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("data")
        listAdapter.i(writer, value.data)
        writer.S()
    }
}
