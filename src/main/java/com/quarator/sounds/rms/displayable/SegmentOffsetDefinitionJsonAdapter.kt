/*
 * Reads and writes SegmentOffsetDefinition, where start and end are required integers and
 * now_playing is an optional boolean with a Kotlin default. While reading, a bit mask records
 * whether now_playing was seen. If it was, the ordinary constructor receives all three values. If
 * it was not, the Kotlin default-arguments constructor is found by reflection and cached, and the
 * mask tells it to apply the default.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SegmentOffsetDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SegmentOffsetDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end",
            "now_playing")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet<Annotation>(), "start")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet<Annotation>(), "nowPlaying")

    /**
     * Volatile makes the reflected constructor visible to other threads; two threads may both look
     * it up on first use, which only repeats the same lookup.
     */
    @Volatile
    private var constructorCache: Constructor<SegmentOffsetDefinition>? = null

    override fun fromJson(reader: JsonReader): SegmentOffsetDefinition {
        var nowPlaying_: Boolean
        reader.beginObject()
        // Bit 2 is cleared once now_playing has been read; otherwise its default is applied.
        var mask_ = -1
        var start: Int? = null
        var end: Int? = null
        // Preset only so that the variable is definitely assigned; when now_playing is absent, the
        // mask makes the constructor ignore this value.
        nowPlaying_ = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> start = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("start", "start", reader)
                1 -> end = this.intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("end", "end", reader)
                2 -> {
                    nowPlaying_ = this.booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("nowPlaying", "now_playing", reader)
                    mask_ = mask_ and -5
                }
            }
        }
        reader.endObject()
        // -1 and -5 gives -5, so equality means now_playing was read and no default is needed; a
        // repeated now_playing key leaves the mask at -5.
        if (mask_ == -5) {
            return SegmentOffsetDefinition(
                start ?: throw Util.missingProperty("start", "start", reader),
                end ?: throw Util.missingProperty("end", "end", reader),
                nowPlaying_
            )
        } else {
            val localConstructor: Constructor<SegmentOffsetDefinition>? = this.constructorCache
            // The parameters mirror the default-arguments constructor: the three properties, the
            // mask, and a marker passed as null. For {"start":0,"end":30} the mask stays -1, so
            // the declared default makes nowPlaying false.
            return (localConstructor ?: SegmentOffsetDefinition::class.java
                    .getDeclaredConstructor(
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorCache = it }).newInstance(
                start ?: throw Util.missingProperty("start", "start", reader),
                end ?: throw Util.missingProperty("end", "end", reader),
                nowPlaying_, mask_, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SegmentOffsetDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        this.intAdapter.toJson(writer, value_.start)
        writer.name("end")
        this.intAdapter.toJson(writer, value_.end)
        // now_playing is written even when it equals its default, so the value stays explicit in
        // the output.
        writer.name("now_playing")
        this.booleanAdapter.toJson(writer, value_.nowPlaying)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 + 23 + 1 = 45, the exact length of the result.
        val capacity = 45
        return StringBuilder(capacity).apply {
            append("GeneratedJsonAdapter(")
            append("SegmentOffsetDefinition")
            append(')')
        }.toString()
    }
}
