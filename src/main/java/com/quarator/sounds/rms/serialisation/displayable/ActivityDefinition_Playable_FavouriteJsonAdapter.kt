package com.quarator.sounds.rms.serialisation.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

internal class ActivityDefinition_Playable_FavouriteJsonAdapter(
    moshi: v_2
) : h_2<ActivityDefinition.Playable.Favourite>() {
    private val options: m_2.a_2 =
            m_2.a_2.a(
                    "type",
                    "action"
            )

    private val typeAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "type")
    private val actionAdapter: h_2<String?> = moshi.f(String::class.java, emptySet(), "action")

    /**
     * The builder capacity is the exact result length: 21 for "GeneratedJsonAdapter(", 37 for the
     * class name, 1 for ')' gives 59.
     */
    override fun toString(): String = StringBuilder(59)
            .append("GeneratedJsonAdapter(")
            .append("ActivityDefinition.Playable.Favourite")
            .append(')')
            .toString()

    override fun a(reader: m_2): ActivityDefinition.Playable.Favourite {
        var type: String? = null
        var action: String? = null

        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                // A type given explicitly as null throws here, while the object is still being
                // read.
                0 -> type = (
                        typeAdapter.a(reader)
                        ?: throw b_2.x("type", "type", reader)
                        )
                // Action may be null or absent; either way it stays null.
                1 -> action = actionAdapter.a(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        // A missing type only fails here, once the whole object has been read.
        return ActivityDefinition.Playable.Favourite(
                type = type ?: throw b_2.o("type", "type", reader),
                action = action
        )
    }

    override fun i(writer: s_2, value_: ActivityDefinition.Playable.Favourite?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        // Both names are passed on every write, even when action is null.
        writer.f0("type")
        typeAdapter.i(writer, value_.type)
        writer.f0("action")
        actionAdapter.i(writer, value_.action)
        writer.S()
    }
}
