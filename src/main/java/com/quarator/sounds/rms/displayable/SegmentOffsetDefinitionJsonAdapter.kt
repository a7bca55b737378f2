package com.quarator.sounds.rms.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2
import java.lang.reflect.Constructor

class SegmentOffsetDefinitionJsonAdapter(
    moshi: v_2
) : h_2<SegmentOffsetDefinition>() {
    private val options: m_2.a_2 = m_2.a_2.a("start", "end",
            "now_playing")

    private val intAdapter: h_2<Int> = moshi.f(Int::class.javaPrimitiveType, emptySet<Annotation>(), "start")
    private val booleanAdapter: h_2<Boolean> = moshi.f(Boolean::class.javaPrimitiveType, emptySet<Annotation>(), "nowPlaying")

    /**
     * Volatile so a constructor cached by one thread is visible to others. Racing first calls may
     * both look it up and store the same constructor.
     */
    @Volatile
    private var constructorCache: Constructor<SegmentOffsetDefinition>? = null

    override fun a(reader: m_2): SegmentOffsetDefinition {
        var nowPlaying_: Boolean
        reader.l()
        // Bit 2 is cleared once now_playing has been read; otherwise its default is applied.
        var mask_ = -1
        var start: Int? = null
        var end: Int? = null
        nowPlaying_ = false
        while (reader.B()) {
            when (reader.D0(this.options)) {
                -1 -> {
                    reader.H0()
                    reader.I0()
                }
                0 -> start = this.intAdapter.a(reader) ?:
                        throw b_2.x("start", "start", reader)
                1 -> end = this.intAdapter.a(reader) ?:
                        throw b_2.x("end", "end", reader)
                2 -> {
                    nowPlaying_ = this.booleanAdapter.a(reader) ?:
                            throw b_2.x("nowPlaying", "now_playing", reader)
                    // -5 is -1 with bit 2 (value 4) cleared.
                    mask_ = mask_ and -5
                }
            }
        }
        reader.z()
        // Only -5 means every parameter was read, so the plain constructor is enough and no
        // reflection runs.
        if (mask_ == -5) {
            return SegmentOffsetDefinition(
                start ?: throw b_2.o("start", "start", reader),
                end ?: throw b_2.o("end", "end", reader),
                nowPlaying_
            )
        } else {
            // Kotlin's default-arguments constructor takes mask_ after the parameters. Bit 2 still
            // set makes it use nowPlaying's default false, ignoring nowPlaying_.
            val localConstructor: Constructor<SegmentOffsetDefinition>? = this.constructorCache
            return (localConstructor ?: SegmentOffsetDefinition::class.java
                    .getDeclaredConstructor(
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        b_2.c)
                    .also { this.constructorCache = it }).newInstance(
                start ?: throw b_2.o("start", "start", reader),
                end ?: throw b_2.o("end", "end", reader),
                nowPlaying_, mask_, null)
        }
    }

    override fun i(writer: s_2, value_: SegmentOffsetDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.r()
        writer.f0("start")
        this.intAdapter.i(writer, value_.start)
        writer.f0("end")
        this.intAdapter.i(writer, value_.end)
        writer.f0("now_playing")
        this.booleanAdapter.i(writer, value_.nowPlaying)
        writer.S()
    }

    override fun toString(): String {
        // 45 is 21 for "GeneratedJsonAdapter(", 23 for "SegmentOffsetDefinition" and 1 for ')'.
        val capacity = 45
        return StringBuilder(capacity).apply {
            append("GeneratedJsonAdapter(")
            append("SegmentOffsetDefinition")
            append(')')
        }.toString()
    }
}
