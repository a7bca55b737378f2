/*
 * Converts ScheduleContext to and from a JSON object with optional stationId and indexPosition
 * fields. fromJson records in a bitmask which keys were present. When both keys appear, it calls
 * the Kotlin constructor directly. Otherwise it calls the synthetic defaults constructor through
 * reflection, so absent fields take their declared defaults. toJson always names both fields.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScheduleContextJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleContext>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("stationId", "indexPosition")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "stationId")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "indexPosition")

    // Cached defaults constructor, used when some properties are absent from the JSON
    @Volatile
    private var constructorRef: Constructor<ScheduleContext>? = null

    override fun fromJson(reader: JsonReader): ScheduleContext {
        var stationId: String? = null
        var indexPosition: Int? = null
        // Every bit starts set. Reading stationId clears bit 0 and reading indexPosition clears
        // bit 1, so a bit still set marks a field that should take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    stationId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    indexPosition = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is all bits set except the lowest two, meaning both keys were present. For example,
        // if only stationId was present, mask0 is -2 and the reflective branch is taken.
        return if (mask0 == -4) {
            ScheduleContext(
                    stationId = stationId,
                    indexPosition = indexPosition
            )
        } else {
            // The constructor is looked up the first time it is needed and cached in the volatile
            // field for later calls.
            val constructor: Constructor<ScheduleContext> = this.constructorRef
                    ?: ScheduleContext::class.java.getDeclaredConstructor(
                            String::class.java,
                            Int::class.javaObjectType,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // Arguments follow the synthetic signature: both values, then the mask saying which
            // ones to replace with defaults, then a null marker.
            constructor.newInstance(
                    stationId,
                    indexPosition,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ScheduleContext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stationId")
        stringAdapter.toJson(writer, value_.stationId)
        writer.name("indexPosition")
        integerAdapter.toJson(writer, value_.indexPosition)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ScheduleContext)"
    }
}
