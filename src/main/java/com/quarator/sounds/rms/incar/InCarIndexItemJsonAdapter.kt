package com.quarator.sounds.rms.incar

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2

class InCarIndexItemJsonAdapter(moshi: v_2) : h_2<InCarIndexItem>() {

    private val options: m_2.a_2 = m_2.a_2.a("type", "id", "title",
    "uri")

    private val stringAdapter: h_2<String> = moshi.f(String::class.java, emptySet(),
        "type")

    /**
     * Declared nullable so that a JSON null for uri is accepted instead of rejected.
     */
    private val nullableStringAdapter: h_2<String?> = moshi.f(String::class.java, emptySet(),
        "uri")

    override fun toString(): String {
        return "GeneratedJsonAdapter(InCarIndexItem)"
    }
    override fun a(reader: m_2): InCarIndexItem {
        var type: String? = null
        var id: String? = null
        var title: String? = null
        var uri: String? = null
        reader.l()
        while (reader.B()) {
            when (reader.D0(options)) {
                0 -> type = stringAdapter.a(reader) ?: throw b_2.x("type", "type", reader)
                1 -> id = stringAdapter.a(reader) ?: throw b_2.x("id", "id", reader)
                2 -> title = stringAdapter.a(reader) ?: throw b_2.x("title", "title", reader)
                // There is no null check, so a null or missing uri stays null and the item still
                // builds.
                3 -> uri = nullableStringAdapter.a(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        // Required fields are checked only here, after the object is fully read. A repeated key
        // keeps its last value.
        return InCarIndexItem(
            type = type ?: throw b_2.o("type", "type", reader),
            id = id ?: throw b_2.o("id", "id", reader),
            title = title ?: throw b_2.o("title", "title", reader),
            uri = uri
        )
    }
    override fun i(writer: s_2, value: InCarIndexItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("type")
        stringAdapter.i(writer, value.type)
        writer.f0("id")
        stringAdapter.i(writer, value.id)
        writer.f0("title")
        stringAdapter.i(writer, value.title)
        // The uri name is always written, and its value is passed on even when null.
        writer.f0("uri")
        nullableStringAdapter.i(writer, value.uri)
        writer.S()
    }
}
