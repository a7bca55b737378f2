package com.quarator.sounds.rms.serialisation.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

internal class ActivityDefinition_Container_UnrecognisedJsonAdapter(
    moshi: v_2
) : h_2<ActivityDefinition.Container.Unrecognised>() {
    private val options: m_2.a_2 =
        m_2.a_2.a("type")

    private val typeAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "type")

    /**
     * The builder capacity is the exact result length: 21 for "GeneratedJsonAdapter(", 41 for the
     * class name, 1 for ')' gives 63.
     */
    override fun toString(): String = StringBuilder(63)
        .append("GeneratedJsonAdapter(")
        .append("ActivityDefinition.Container.Unrecognised")
        .append(')')
        .toString()

    override fun a(reader: m_2): ActivityDefinition.Container.Unrecognised {
        var type: String? = null

        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                // An explicit null type still throws, even though the class has a default.
                0 -> type = (
                        typeAdapter.a(reader)
                            ?: throw b_2.x("type", "type", reader)
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        // Only a missing type falls back to the constructor default instead of failing.
        return  if (type != null) ActivityDefinition.Container.Unrecognised(type) else ActivityDefinition.Container.Unrecognised()
    }

    override fun i(writer: s_2, value_: ActivityDefinition.Container.Unrecognised?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("type")
        typeAdapter.i(writer, value_.type)
        writer.S()
    }
}
