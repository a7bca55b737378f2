package com.quarator.sounds.config.remote

import Wb.h_2 as JsonAdapter
import Wb.m_2 as JsonReader
import Wb.m_2.a_2 as Options
import Wb.s_2 as JsonWriter
import Wb.v_2 as Moshi
import Yb.b_2 as Util

class RemoteShareConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteShareConfig>() {
    /**
     * Each name's position here is its branch number in the when below, so reordering the names
     * needs matching branches.
     */
    private val options: Options = Options.a(
            "onDemandPlayTemplateUrl",
            "containerTemplateUrl",
            "livePlayTemplateUrl"
        )
    /**
     * All three properties are String, so one adapter serves every field.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.f(String::class.java, emptySet(), "onDemandPlayTemplateUrl")

    /**
     * 39 is the exact length: 21 for the prefix, 17 for the class name, 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("RemoteShareConfig").append(')')
        }

    override fun a(reader: JsonReader): RemoteShareConfig {
        var onDemandPlayTemplateUrl: String? = null
        var containerTemplateUrl: String? = null
        var livePlayTemplateUrl: String? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                // unknown name: skip it together with its value
                -1 -> {
                    reader.H0()
                    reader.I0()
                }
                // An explicit null value throws here, while a missing key is only caught after the
                // loop.
                0 -> onDemandPlayTemplateUrl = stringAdapter.a(reader)
                    ?: throw Util.x(
                        "onDemandPlayTemplateUrl",
                        "onDemandPlayTemplateUrl",
                        reader
                    )
                1 -> containerTemplateUrl = stringAdapter.a(reader)
                    ?: throw Util.x(
                        "containerTemplateUrl",
                        "containerTemplateUrl",
                        reader
                    )
                2 -> livePlayTemplateUrl = stringAdapter.a(reader)
                    ?: throw Util.x("livePlayTemplateUrl", "livePlayTemplateUrl", reader)
            }
        }
        reader.z()
        // A key never seen leaves its local null and throws, so a partly filled object is never
        // returned.
        return RemoteShareConfig(
            onDemandPlayTemplateUrl = onDemandPlayTemplateUrl
                ?: throw Util.o(
                    "onDemandPlayTemplateUrl",
                    "onDemandPlayTemplateUrl",
                    reader
                ),
            containerTemplateUrl = containerTemplateUrl
                ?: throw Util.o("containerTemplateUrl", "containerTemplateUrl", reader),
            livePlayTemplateUrl = livePlayTemplateUrl
                ?: throw Util.o(
                    "livePlayTemplateUrl",
                    "livePlayTemplateUrl",
                    reader
                )
        )
    }

    override fun i(writer: JsonWriter, value: RemoteShareConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list.
        writer.r()
        writer.f0("onDemandPlayTemplateUrl")
        stringAdapter.i(writer, value.onDemandPlayTemplateUrl)
        writer.f0("containerTemplateUrl")
        stringAdapter.i(writer, value.containerTemplateUrl)
        writer.f0("livePlayTemplateUrl")
        stringAdapter.i(writer, value.livePlayTemplateUrl)
        writer.S()
    }
}
