package com.quarator.sounds.config.remote

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2

import Yb.b_2

import kotlin.collections.emptySet

class AdditionalButtonConfigJsonAdapter(
    moshi: v_2
) : h_2<AdditionalButtonConfig>() {

    /**
     * Positions 0, 1 and 2 match the when branches below, so reordering breaks parsing.
     */
    private val options: m_2.a_2 =
        m_2.a_2.a("enabled", "title", "url")

    private val booleanAdapter: h_2<Boolean> =
        moshi.f(Boolean::class.java, emptySet(), "enabled")

    /**
     * Shared by title and url, since both are non-null strings.
     */
    private val stringAdapter: h_2<String> =
        moshi.f(String::class.java, emptySet(), "title")

    override fun toString(): String =
        "GeneratedJsonAdapter(AdditionalButtonConfig)"

    override fun a(reader: m_2): AdditionalButtonConfig {
        reader.l()

        var enabled: Boolean? = null
        var title: String? = null
        var url: String? = null

        while (reader.B()) {
            // A repeated key overwrites the earlier value; an explicit null throws at once.
            when (reader.D0(options)) {
                // Unknown name: skip it and its value
                -1 -> {
                    reader.H0()
                    reader.I0()
                }
                0 -> enabled = booleanAdapter.a(reader)
                    ?: throw b_2.x("enabled", "enabled", reader)
                1 -> title = stringAdapter.a(reader)
                    ?: throw b_2.x("title", "title", reader)
                2 -> url = stringAdapter.a(reader)
                    ?: throw b_2.x("url", "url", reader)
            }
        }

        reader.z()

        // Only the first missing key is reported, checked as enabled, then title, then url.
        return AdditionalButtonConfig(
            enabled = enabled ?: throw b_2.o("enabled", "enabled", reader),
            title = title ?: throw b_2.o("title", "title", reader),
            url = url ?: throw b_2.o("url", "url", reader)
        )
    }

    override fun i(writer: s_2, value_: AdditionalButtonConfig?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        // All three keys are always written, so nothing needed by reading is dropped.
        writer.r()
        writer.f0("enabled")
        booleanAdapter.i(writer, value_.enabled)
        writer.f0("title")
        stringAdapter.i(writer, value_.title)
        writer.f0("url")
        stringAdapter.i(writer, value_.url)
        writer.S()
    }
}
