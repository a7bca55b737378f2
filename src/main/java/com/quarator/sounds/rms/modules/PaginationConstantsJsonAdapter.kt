package com.quarator.sounds.rms.modules

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2
import java.lang.reflect.Constructor

internal class PaginationConstantsJsonAdapter(moshi: v_2) :
    h_2<PaginationConstants>() {
    private val options: m_2.a_2 = m_2.a_2.a("offsetParamName",
        "limitParameterName", "limit")

    private val stringAdapter: h_2<String> = moshi.f<String>(String::class.java,
        emptySet(), "offsetParamName")

    private val intAdapter: h_2<Int> = moshi.f<Int>(Integer.TYPE, emptySet(), "limit")

    // Cached synthetic constructor that fills in the default values of absent properties.
    @Volatile
    private var constructorRef: Constructor<PaginationConstants>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PaginationConstants)"

    override fun a(reader: m_2): PaginationConstants {
        var offsetParamName: String? = null
        var limitParameterName: String? = null
        // Starts at 0, not null, because the fallback constructor takes a primitive int and cannot
        // be passed null when limit is absent.
        var limit: Int? = 0
        // A bit still set means the matching property was absent from the JSON.
        var mask = -1

        reader.l()
        while (reader.B()) {
            when (reader.D0(this.options)) {
                0 -> {
                    // A present value that reads as null fails here instead of falling back to the
                    // default.
                    offsetParamName = this.stringAdapter.a(reader) ?:
                            throw b_2.x("offsetParamName", "offsetParamName",
                                reader)
                    // Each property read clears its own bit: offsetParamName bit 0,
                    // limitParameterName bit 1, limit bit 2.
                    mask = mask and 1.inv()
                }
                1 -> {
                    limitParameterName = this.stringAdapter.a(reader) ?:
                            throw b_2.x("limitParameterName", "limitParameterName",
                                reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    limit = this.intAdapter.a(reader) ?:
                            throw b_2.x("limit", "limit", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.H0()
                    reader.I0()
                }
            }
        }
        reader.z()
        // -1 with bits 0, 1 and 2 cleared is -8, so all three properties were present and the
        // casts below cannot fail.
        if (mask == -8) {
            return PaginationConstants(
                offsetParamName = offsetParamName as String,
                limitParameterName = limitParameterName as String,
                limit = limit as Int
            )
        }
        // Racing threads may each look the constructor up; every lookup gives the same result, so
        // either write is fine.
        val localConstructor: Constructor<PaginationConstants> = this.constructorRef
            ?: PaginationConstants::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Integer.TYPE, Integer.TYPE, b_2.c).also { this.constructorRef = it }
        return localConstructor.newInstance(offsetParamName, limitParameterName, limit, mask, null)
    }

    override fun i(writer: s_2, value_: PaginationConstants?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are always written, in this order.
        writer.r()
        writer.f0("offsetParamName")
        this.stringAdapter.i(writer, value_.offsetParamName)
        writer.f0("limitParameterName")
        this.stringAdapter.i(writer, value_.limitParameterName)
        writer.f0("limit")
        this.intAdapter.i(writer, value_.limit)
        writer.S()
    }
}
