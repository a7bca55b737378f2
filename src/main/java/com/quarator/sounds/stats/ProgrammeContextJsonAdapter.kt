/*
 * Serialises ProgrammeContext as a six-key JSON object and rebuilds it while keeping the Kotlin
 * default values of its four optional properties. fromJson reads keys in any order, skips unknown
 * ones, and records in a bit mask which defaulted properties were present; only type is mandatory.
 * When all four defaulted keys appear, it calls the normal constructor. Otherwise it looks up the
 * synthetic defaults constructor reflectively, caches it in constructorRef and calls it with the
 * mask. toJson writes every key in a fixed order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

internal class ProgrammeContextJsonAdapter(moshi: Moshi) : JsonAdapter<ProgrammeContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("programmeId", "type",
            "stationId", "playQueuePosition", "playQueueInteractionCount", "scheduleItemType")

    private val programmeIdAdapter: JsonAdapter<PlayableId?> = moshi.adapter(PlayableId::class.java,
            emptySet(), "programmeId")

    private val typeAdapter: JsonAdapter<ProgrammeTypeForStats> =
            moshi.adapter(ProgrammeTypeForStats::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "stationId")

    /**
     * playQueuePosition and playQueueInteractionCount share this adapter; the field name passed is
     * used only in Moshi's error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "playQueuePosition")

    private val scheduleItemTypeAdapter: JsonAdapter<ScheduleItemType?> =
            moshi.adapter(ScheduleItemType::class.java, emptySet(), "scheduleItemType")

    @Volatile
    private var constructorRef: Constructor<ProgrammeContext>? = null

    override fun fromJson(reader: JsonReader): ProgrammeContext {
        var programmeId: PlayableId? = null
        var type: ProgrammeTypeForStats? = null
        var stationId: String? = null
        var playQueuePosition: Int? = null
        var playQueueInteractionCount: Int? = null
        var scheduleItemType: ScheduleItemType? = null
        // Starts with every bit set; clearing bit n marks constructor parameter n as supplied.
        // Bits 2 to 5 belong to stationId, playQueuePosition, playQueueInteractionCount and
        // scheduleItemType.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // There is no null check, because programmeId is nullable and has no default: an
                // absent key or a null value both leave it null.
                0 -> programmeId = programmeIdAdapter.fromJson(reader)
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    stationId = stringAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null, so an explicit null replaces the
                    // default instead of triggering it.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    playQueuePosition = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    playQueueInteractionCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    scheduleItemType = scheduleItemTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc3 is -1 with bits 2 to 5 cleared. For example, a payload with only programmeId,
        // type and stationId leaves mask0 at 0xfffffffb, so bits 3 to 5 stay set and the
        // reflective path supplies those three defaults.
        if (mask0 == 0xffffffc3.toInt()) {
            // All parameters with defaults were read, so the constructor can be called directly
            return ProgrammeContext(
                programmeId = programmeId,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                stationId = stationId,
                playQueuePosition = playQueuePosition,
                playQueueInteractionCount = playQueueInteractionCount,
                scheduleItemType = scheduleItemType
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef
            ?: (ProgrammeContext::class.java.getDeclaredConstructor(PlayableId::class.java,
                    ProgrammeTypeForStats::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, ScheduleItemType::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            // The mask and a null marker come after the six properties; the synthetic constructor
            // substitutes the default for each optional parameter whose bit is still set.
            return localConstructor.newInstance(
                programmeId,
                type ?: throw Util.missingProperty("type", "type", reader),
                stationId,
                playQueuePosition,
                playQueueInteractionCount,
                scheduleItemType,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProgrammeContext?) {
        val value = Objects.requireNonNull<ProgrammeContext>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("programmeId")
        programmeIdAdapter.toJson(writer, value.programmeId)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("stationId")
        stringAdapter.toJson(writer, value.stationId)
        writer.name("playQueuePosition")
        nullableIntAdapter.toJson(writer, value.playQueuePosition)
        writer.name("playQueueInteractionCount")
        nullableIntAdapter.toJson(writer, value.playQueueInteractionCount)
        writer.name("scheduleItemType")
        scheduleItemTypeAdapter.toJson(writer, value.scheduleItemType)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("ProgrammeContext").append(')')
        }
    }
}
