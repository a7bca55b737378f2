package com.quarator.sounds.config

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2

import Yb.b_2

import kotlin.collections.emptySet

class OSNotificationPermissionConfigJsonAdapter(
    moshi: v_2
) : h_2<OSNotificationPermissionConfig>() {

    /**
     * The when branches below match on positions in this list, so keep the order.
     */
    private val options: m_2.a_2 =
        m_2.a_2.a("promptEnabled")

    private val booleanAdapter: h_2<Boolean> = moshi.f(
        Boolean::class.java,
        emptySet(),
        "promptEnabled"
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(OSNotificationPermissionConfig)"

    override fun a(reader: m_2): OSNotificationPermissionConfig {
        reader.l()

        // Stays null until the key is seen, so a missing key is rejected after the loop.
        var promptEnabledBool: Boolean? = null

        while (reader.B()) {
            when (reader.D0(options)) {
                // Unknown name: skip it and its value
                -1 -> {
                    reader.H0()
                    reader.I0()
                }
                // An explicit null throws here, and a repeated key keeps the last value.
                0 -> promptEnabledBool = booleanAdapter.a(reader)
                    ?: throw b_2.x("promptEnabled", "promptEnabled", reader)
            }
        }

        reader.z()

        return OSNotificationPermissionConfig(
            promptEnabled = promptEnabledBool
                ?: throw b_2.o("promptEnabled", "promptEnabled", reader)
        )
    }

    /**
     * Null is thrown on rather than written; the message says how callers can allow it.
     */
    override fun i(writer: s_2, value_: OSNotificationPermissionConfig?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.r()
        writer.f0("promptEnabled")
        booleanAdapter.i(writer, value_.promptEnabled)
        writer.S()
    }
}
