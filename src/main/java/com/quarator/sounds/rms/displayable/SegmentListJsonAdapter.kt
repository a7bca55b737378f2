package com.quarator.sounds.rms.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Wb.z_2
import Yb.b_2

class SegmentListJsonAdapter(
    moshi: v_2
) : h_2<SegmentList>() {
    private val options: m_2.a_2 = m_2.a_2.a("data")

    private val listAdapter: h_2<List<SegmentDefinition>> = moshi.f(z_2.j(List::class.javaObjectType, SegmentDefinition::class.javaObjectType), emptySet<Annotation>(), "data")

    override fun a(reader: m_2): SegmentList {
        var data_: List<SegmentDefinition>? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(this.options)) {
                -1 -> {
                    reader.H0()
                    reader.I0()
                }
                // A null data value throws here. A missing data key throws when building the
                // result below.
                0 -> data_ = this.listAdapter.a(reader) ?: throw b_2.x("data_", "data", reader)
            }
        }
        reader.z()
        return SegmentList(
            data_ ?: throw b_2.o("data_", "data", reader)
        )
    }

    /**
     * data is always written, even when the list is empty. A null value_ throws instead of
     * producing JSON null.
     */
    override fun i(writer: s_2, value_: SegmentList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("data")
        this.listAdapter.i(writer, value_.data)
        writer.S()
    }

    override fun toString(): String {
        // 33 is the exact result length: 21 for "GeneratedJsonAdapter(", 11 for "SegmentList" and
        // 1 for ')'.
        val capacity = 33
        return StringBuilder(capacity).apply {
            append("GeneratedJsonAdapter(")
            append("SegmentList")
            append(')')
        }.toString()
    }
}
