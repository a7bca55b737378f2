/*
 * Reads and writes ScheduleMetadata as a JSON object through Moshi. The constructor fetches one
 * delegate adapter per value type from the given Moshi, and several of those delegates serve more
 * than one field of the same type. fromJson matches each name against a fixed options table and
 * keeps the values in locals. It builds the object only after the whole JSON object is consumed,
 * so absent required fields are reported at the end. toJson writes all seventeen names in one
 * fixed order.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.net.URL
import java.util.Date

class ScheduleMetadataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScheduleMetadata>() {
  /**
   * Each name's position here is the index selectName returns, so this list must stay in step with
   * the branches of fromJson; for example "vpid" is fifth and is read by branch 4, and adding or
   * reordering a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("urn",
      "playableMetadata", "startTime", "endTime", "vpid", "primaryTitle", "secondaryTitle",
      "tertiaryTitle", "playableImageUrl", "durationLabel", "duration", "container",
      "stationImageUrl", "stationId", "stationTitle", "serviceId", "synopses")

  /**
   * Non-null String delegate that also reads and writes primaryTitle and serviceId, the other
   * required strings.
   */
  private val urnAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "urn")

  /**
   * Nullable, so a missing or null playableMetadata is kept as null rather than rejected.
   */
  private val playableMetadataAdapter: JsonAdapter<PlayableMetadata?> =
      moshi.adapter(PlayableMetadata::class.java, emptySet(), "playableMetadata")

  /**
   * Shared by startTime and endTime, both of which must be present and non-null.
   */
  private val startTimeAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java,
      emptySet(), "startTime")

  private val vpidAdapter: JsonAdapter<Vpid> = moshi.adapter(Vpid::class.java,
      emptySet(), "vpid")

  /**
   * Nullable String delegate shared by secondaryTitle, tertiaryTitle, durationLabel and
   * stationTitle, whose nulls pass through unchecked.
   */
  private val optionalStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "secondaryTitle")

  /**
   * Declared non-null, so a null playableImageUrl is rejected, unlike stationImageUrl below, which
   * uses a nullable delegate for the same URL type.
   */
  private val playableImageUrlAdapter: JsonAdapter<URL> = moshi.adapter(URL::class.java,
      emptySet(), "playableImageUrl")

  private val durationAdapter: JsonAdapter<PlayableMetadataDuration> =
      moshi.adapter(PlayableMetadataDuration::class.java, emptySet(), "duration")

  private val containerAdapter: JsonAdapter<ContainerId?> =
      moshi.adapter(ContainerId::class.java, emptySet(), "container")

  private val stationImageUrlAdapter: JsonAdapter<URL?> =
      moshi.adapter(URL::class.java, emptySet(), "stationImageUrl")

  private val stationIdAdapter: JsonAdapter<StationId?> =
      moshi.adapter(StationId::class.java, emptySet(), "stationId")

  private val synopsesAdapter: JsonAdapter<DisplayableMetadataSynopses> =
      moshi.adapter(DisplayableMetadataSynopses::class.java, emptySet(), "synopses")

  /**
   * Each local starts null so that a name absent from the JSON can be detected after the loop; a
   * name seen twice simply overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): ScheduleMetadata {
    var urn: String? = null
    var playableMetadata: PlayableMetadata? = null
    var startTime: Date? = null
    var endTime: Date? = null
    var vpid: Vpid? = null
    var primaryTitle: String? = null
    var secondaryTitle: String? = null
    var tertiaryTitle: String? = null
    var playableImageUrl: URL? = null
    var durationLabel: String? = null
    var duration: PlayableMetadataDuration? = null
    var container: ContainerId? = null
    var stationImageUrl: URL? = null
    var stationId: StationId? = null
    var stationTitle: String? = null
    var serviceId: String? = null
    var synopses: DisplayableMetadataSynopses? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required field fails here with unexpectedNull, naming the field and
          // the reader path, instead of waiting for the final check.
          urn = urnAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
        }
        // Optional fields take whatever the delegate returns, null included.
        1 -> playableMetadata = playableMetadataAdapter.fromJson(reader)
        2 -> startTime = startTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
            "startTime", reader)
        // endTime goes through the startTime delegate because both are Date values.
        3 -> endTime = startTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
            "endTime", reader)
        4 -> vpid = vpidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid",
            reader)
        5 -> primaryTitle = urnAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryTitle",
            "primaryTitle", reader)
        6 -> secondaryTitle = optionalStringAdapter.fromJson(reader)
        7 -> tertiaryTitle = optionalStringAdapter.fromJson(reader)
        8 -> playableImageUrl = playableImageUrlAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("playableImageUrl", "playableImageUrl", reader)
        9 -> durationLabel = optionalStringAdapter.fromJson(reader)
        10 -> duration = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        11 -> container = containerAdapter.fromJson(reader)
        12 -> stationImageUrl = stationImageUrlAdapter.fromJson(reader)
        13 -> stationId = stationIdAdapter.fromJson(reader)
        14 -> stationTitle = optionalStringAdapter.fromJson(reader)
        15 -> serviceId = urnAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceId",
            "serviceId", reader)
        16 -> synopses = synopsesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("synopses",
            "synopses", reader)
        -1 -> {
          // Unknown names are skipped together with their values, so extra keys are ignored
          // instead of failing the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Any required value still null after this point was never present in the object, so
    // missingProperty is thrown from the constructor arguments; optional values go through as
    // null.
    reader.endObject()
    return ScheduleMetadata(
        urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
        playableMetadata = playableMetadata,
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
        endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
        vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader),
        primaryTitle = primaryTitle ?: throw Util.missingProperty("primaryTitle", "primaryTitle",
            reader),
        secondaryTitle = secondaryTitle,
        tertiaryTitle = tertiaryTitle,
        playableImageUrl = playableImageUrl ?: throw Util.missingProperty("playableImageUrl",
            "playableImageUrl", reader),
        durationLabel = durationLabel,
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        container = container,
        stationImageUrl = stationImageUrl,
        stationId = stationId,
        stationTitle = stationTitle,
        serviceId = serviceId ?: throw Util.missingProperty("serviceId", "serviceId", reader),
        synopses = synopses ?: throw Util.missingProperty("synopses", "synopses", reader)
    )
  }

  /**
   * A null top-level value is refused; callers that need null support wrap this adapter in
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ScheduleMetadata?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, optional ones included, in the same order as the options table;
    // whether a null value keeps its name in the output depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("urn")
    urnAdapter.toJson(writer, value_.urn)
    writer.name("playableMetadata")
    playableMetadataAdapter.toJson(writer, value_.playableMetadata)
    writer.name("startTime")
    startTimeAdapter.toJson(writer, value_.startTime)
    writer.name("endTime")
    startTimeAdapter.toJson(writer, value_.endTime)
    writer.name("vpid")
    vpidAdapter.toJson(writer, value_.vpid)
    writer.name("primaryTitle")
    urnAdapter.toJson(writer, value_.primaryTitle)
    writer.name("secondaryTitle")
    optionalStringAdapter.toJson(writer, value_.secondaryTitle)
    writer.name("tertiaryTitle")
    optionalStringAdapter.toJson(writer, value_.tertiaryTitle)
    writer.name("playableImageUrl")
    playableImageUrlAdapter.toJson(writer, value_.playableImageUrl)
    writer.name("durationLabel")
    optionalStringAdapter.toJson(writer, value_.durationLabel)
    writer.name("duration")
    durationAdapter.toJson(writer, value_.duration)
    writer.name("container")
    containerAdapter.toJson(writer, value_.container)
    writer.name("stationImageUrl")
    stationImageUrlAdapter.toJson(writer, value_.stationImageUrl)
    writer.name("stationId")
    stationIdAdapter.toJson(writer, value_.stationId)
    writer.name("stationTitle")
    optionalStringAdapter.toJson(writer, value_.stationTitle)
    writer.name("serviceId")
    urnAdapter.toJson(writer, value_.serviceId)
    writer.name("synopses")
    synopsesAdapter.toJson(writer, value_.synopses)
    writer.endObject()
  }

  /**
   * Capacity 38 is the exact length: 21 for "GeneratedJsonAdapter(", 16 for "ScheduleMetadata" and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ScheduleMetadata").append(')')
  }
}
