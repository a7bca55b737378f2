/*
 * Converts ProgrammeContext to and from JSON objects with Moshi, handing each property to a
 * per-type adapter built once from the given Moshi instance. Reading matches names through the
 * options table and records in a bitmask which defaulted properties appeared. It then builds the
 * object with the plain constructor or, when any defaulted property was absent, through a defaults
 * constructor found by reflection and cached in constructorRef. Writing emits all six names in
 * declaration order.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [ProgrammeContext].
 */
class ProgrammeContextJsonAdapter(moshi: Moshi) : JsonAdapter<ProgrammeContext>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("programmeId", "type",
      "stationId", "playQueuePosition", "playQueueInteractionCount", "scheduleItemType")

  private val programmeIdAdapter: JsonAdapter<PlayableId?> = moshi.adapter(PlayableId::class.java,
      emptySet(), "programmeId")

  private val typeAdapter: JsonAdapter<ProgrammeTypeForStats?> =
      moshi.adapter(ProgrammeTypeForStats::class.java, emptySet(), "type")

  private val stationIdAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "stationId")

  /**
   * Shared by playQueuePosition and playQueueInteractionCount; the boxed Int type lets a JSON null
   * come back as a Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "playQueuePosition")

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
    // Each bit still set in mask0 marks a property left to its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          programmeId = programmeIdAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        // type has no default value, so its bit (0x2) is never cleared and it simply stays null
        // when absent.
        1 -> type = typeAdapter.fromJson(reader)
        2 -> {
          stationId = stationIdAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          playQueuePosition = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          playQueueInteractionCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          scheduleItemType = scheduleItemTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // selectName returned -1, meaning the name is not in options, so both the name and its
          // value are discarded.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -62 is -1 with bits 0x1, 0x4, 0x8, 0x10 and 0x20 cleared (61 in total), so this path needs
    // every defaulted property to have been read. For example, JSON holding only type and
    // stationId leaves mask0 at -5 and falls through to the defaults constructor.
    if (mask0 == -62) {
      return ProgrammeContext(
          programmeId = programmeId,
          type = type,
          stationId = stationId,
          playQueuePosition = playQueuePosition,
          playQueueInteractionCount = playQueueInteractionCount,
          scheduleItemType = scheduleItemType
      )
    }
    // Some properties are missing: use the synthetic constructor that applies the defaults
    val localConstructor: Constructor<ProgrammeContext> = this.constructorRef
        ?: ProgrammeContext::class.java.getDeclaredConstructor(PlayableId::class.java,
            ProgrammeTypeForStats::class.java, String::class.java, Int::class.javaObjectType,
            Int::class.javaObjectType, ScheduleItemType::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells the defaults constructor which arguments to replace with their declared
    // defaults, and the trailing null fills the marker parameter.
    return localConstructor.newInstance(programmeId, type, stationId, playQueuePosition,
        playQueueInteractionCount, scheduleItemType, mask0, null)
  }

  /**
   * Writes every property, nulls included; in Moshi, a null value written after name() is dropped
   * together with its name unless the writer serializes nulls.
   */
  override fun toJson(writer: JsonWriter, value_: ProgrammeContext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("programmeId")
    programmeIdAdapter.toJson(writer, value_.programmeId)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("stationId")
    stationIdAdapter.toJson(writer, value_.stationId)
    writer.name("playQueuePosition")
    nullableIntAdapter.toJson(writer, value_.playQueuePosition)
    writer.name("playQueueInteractionCount")
    nullableIntAdapter.toJson(writer, value_.playQueueInteractionCount)
    writer.name("scheduleItemType")
    scheduleItemTypeAdapter.toJson(writer, value_.scheduleItemType)
    writer.endObject()
  }

  /**
   * The capacity of 38 is the exact length of the resulting text.
   */
  override fun toString(): String {
    return buildString(38) {
      append("GeneratedJsonAdapter(")
      append("ProgrammeContext")
      append(')')
    }
  }
}
