package com.quarator.sounds.config.remote

import Wb.h_2 as JsonAdapter
import Wb.m_2 as JsonReader
import Wb.m_2.a_2 as Options
import Wb.s_2 as JsonWriter
import Wb.v_2 as Moshi
import Yb.b_2 as Util

class RemoteSettingsConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteSettingsConfig>() {
    /**
     * Each name's position here is its branch number in the when below, so reordering the names
     * needs matching branches.
     */
    private val options: Options =
        Options.a("faqUrl", "termsUrl", "privacyUrl", "privacyNoticeUrl")
    /**
     * All four properties are String, so one adapter serves every field.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.f(String::class.java, emptySet(), "faqUrl")

    /**
     * 42 is the exact length: 21 for the prefix, 20 for the class name, 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("RemoteSettingsConfig").append(')')
        }

    override fun a(reader: JsonReader): RemoteSettingsConfig {
        var faqUrl: String? = null
        var termsUrl: String? = null
        var privacyUrl: String? = null
        var privacyNoticeUrl: String? = null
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
                0 -> faqUrl = stringAdapter.a(reader)
                    ?: throw Util.x("faqUrl", "faqUrl", reader)
                1 -> termsUrl = stringAdapter.a(reader)
                    ?: throw Util.x("termsUrl", "termsUrl", reader)
                2 -> privacyUrl = stringAdapter.a(reader)
                    ?: throw Util.x("privacyUrl", "privacyUrl", reader)
                3 -> privacyNoticeUrl = stringAdapter.a(reader)
                    ?: throw Util.x("privacyNoticeUrl", "privacyNoticeUrl", reader)
            }
        }
        reader.z()
        // A key never seen leaves its local null and throws, so a partly filled object is never
        // returned.
        return RemoteSettingsConfig(
            faqUrl = faqUrl ?: throw Util.o("faqUrl", "faqUrl", reader),
            termsUrl = termsUrl ?: throw Util.o("termsUrl", "termsUrl", reader),
            privacyUrl = privacyUrl ?: throw Util.o("privacyUrl", "privacyUrl", reader),
            privacyNoticeUrl = privacyNoticeUrl
                ?: throw Util.o("privacyNoticeUrl", "privacyNoticeUrl", reader)
        )
    }

    override fun i(writer: JsonWriter, value: RemoteSettingsConfig?) {
        // A null value is refused rather than written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("faqUrl")
        stringAdapter.i(writer, value.faqUrl)
        writer.f0("termsUrl")
        stringAdapter.i(writer, value.termsUrl)
        writer.f0("privacyUrl")
        stringAdapter.i(writer, value.privacyUrl)
        writer.f0("privacyNoticeUrl")
        stringAdapter.i(writer, value.privacyNoticeUrl)
        writer.S()
    }
}
