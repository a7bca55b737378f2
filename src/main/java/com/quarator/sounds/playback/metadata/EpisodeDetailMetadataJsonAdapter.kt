/*
 * Reads and writes EpisodeDetailMetadata as a single JSON object with fourteen named fields, using
 * one Moshi delegate adapter per field type, each built once from the given Moshi instance.
 * fromJson matches each key to an index, reads its value into a local variable and builds the
 * object once the whole object has been read. urn, primaryTitle, playableImageUrl and synopses are
 * required, and every other field defaults to null. toJson writes all fourteen names in the same
 * order as the options table.
 */
package com.quarator.sounds.playback.metadata

import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration
import com.quarator.sounds.legacymetadata.StationId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.net.URL
import java.util.Date

class EpisodeDetailMetadataJsonAdapter(moshi: Moshi) :
  JsonAdapter<EpisodeDetailMetadata>() {
  /**
   * selectName returns a name's position in this list, and the when branches 0 to 13 in fromJson
   * depend on that order, so inserting a name here shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("playableMetadata", "urn",
      "parentContainerId", "primaryTitle", "secondaryTitle", "tertiaryTitle", "duration",
      "playableImageUrl", "stationImageUrl", "stationId", "stationTitle", "synopses", "startTime",
      "endTime")
  private val playableMetadataAdapter: JsonAdapter<PlayableMetadata> =
      moshi.adapter(PlayableMetadata::class.java, emptySet(), "playableMetadata")
  /**
   * Shared by urn and primaryTitle, both of which fromJson rejects when null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "urn")
  private val containerIdAdapter: JsonAdapter<ContainerId> =
      moshi.adapter(ContainerId::class.java, emptySet(), "parentContainerId")
  /**
   * Shared by secondaryTitle, tertiaryTitle and stationTitle, which all accept null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "secondaryTitle")
  private val durationAdapter: JsonAdapter<PlayableMetadataDuration> =
      moshi.adapter(PlayableMetadataDuration::class.java, emptySet(), "duration")
  /**
   * Same URL type as stationImageUrlAdapter, but fromJson throws if this one returns null.
   */
  private val playableImageUrlAdapter: JsonAdapter<URL> = moshi.adapter(URL::class.java,
      emptySet(), "playableImageUrl")
  private val stationImageUrlAdapter: JsonAdapter<URL?> = moshi.adapter(URL::class.java,
      emptySet(), "stationImageUrl")
  private val stationIdAdapter: JsonAdapter<StationId?> = moshi.adapter(StationId::class.java,
      emptySet(), "stationId")
  private val synopsesAdapter: JsonAdapter<DisplayableMetadataSynopses> =
      moshi.adapter(DisplayableMetadataSynopses::class.java, emptySet(), "synopses")
  /**
   * Shared by startTime and endTime.
   */
  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "startTime")

  /**
   * Each required field fails in one of two ways: an explicit JSON null throws unexpectedNull at
   * once, while a missing key is caught only after the object ends and throws missingProperty. For
   * example, {"urn":null} fails on reading urn, but {} is read through and then fails on urn, the
   * first required argument.
   */
  override fun fromJson(reader: JsonReader): EpisodeDetailMetadata {
    reader.beginObject()
    var playableMetadata: PlayableMetadata? = null
    var urn: String? = null
    var parentContainerId: ContainerId? = null
    var primaryTitle: String? = null
    var secondaryTitle: String? = null
    var tertiaryTitle: String? = null
    var duration: PlayableMetadataDuration? = null
    var playableImageUrl: URL? = null
    var stationImageUrl: URL? = null
    var stationId: StationId? = null
    var stationTitle: String? = null
    var synopses: DisplayableMetadataSynopses? = null
    var startTime: Date? = null
    var endTime: Date? = null
    // A key that appears twice is read twice, and the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Skipping both the name and its value keeps the reader positioned at the next name.
          reader.skipName()
          reader.skipValue()
        }
        0 -> playableMetadata = playableMetadataAdapter.fromJson(reader)
        1 -> urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn",
            reader)
        2 -> parentContainerId = containerIdAdapter.fromJson(reader)
        3 -> primaryTitle = stringAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("primaryTitle", "primaryTitle", reader)
        4 -> secondaryTitle = nullableStringAdapter.fromJson(reader)
        5 -> tertiaryTitle = nullableStringAdapter.fromJson(reader)
        6 -> duration = durationAdapter.fromJson(reader)
        7 -> playableImageUrl = playableImageUrlAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("playableImageUrl", "playableImageUrl", reader)
        8 -> stationImageUrl = stationImageUrlAdapter.fromJson(reader)
        9 -> stationId = stationIdAdapter.fromJson(reader)
        10 -> stationTitle = nullableStringAdapter.fromJson(reader)
        11 -> synopses = synopsesAdapter.fromJson(reader) ?: 
            throw Util.unexpectedNull("synopses", "synopses", reader)
        12 -> startTime = dateAdapter.fromJson(reader)
        13 -> endTime = dateAdapter.fromJson(reader)
      }
    }
    // Required fields are checked only after endObject, so a missing key is reported after the
    // whole object has been consumed.
    reader.endObject()
    return EpisodeDetailMetadata(
        playableMetadata = playableMetadata,
        urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
        parentContainerId = parentContainerId,
        primaryTitle = primaryTitle ?: throw Util.missingProperty("primaryTitle", "primaryTitle",
            reader),
        secondaryTitle = secondaryTitle,
        tertiaryTitle = tertiaryTitle,
        duration =  duration,
        playableImageUrl = playableImageUrl ?: throw Util.missingProperty("playableImageUrl",
            "playableImageUrl", reader),
        stationImageUrl = stationImageUrl,
        stationId = stationId,
        stationTitle = stationTitle,
        synopses = synopses ?: throw Util.missingProperty("synopses", "synopses", reader),
        startTime = startTime,
        endTime = endTime
    )
  }

  /**
   * Every name is written even when its value is null, and the null is handed to that field's
   * delegate adapter.
   */
  override fun toJson(writer: JsonWriter, value: EpisodeDetailMetadata?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key order matches the options list used by fromJson.
    writer.name("playableMetadata")
    playableMetadataAdapter.toJson(writer, value.playableMetadata)
    writer.name("urn")
    stringAdapter.toJson(writer, value.urn)
    writer.name("parentContainerId")
    containerIdAdapter.toJson(writer, value.parentContainerId)
    writer.name("primaryTitle")
    stringAdapter.toJson(writer, value.primaryTitle)
    writer.name("secondaryTitle")
    nullableStringAdapter.toJson(writer, value.secondaryTitle)
    writer.name("tertiaryTitle")
    nullableStringAdapter.toJson(writer, value.tertiaryTitle)
    writer.name("duration")
    durationAdapter.toJson(writer, value.duration)
    writer.name("playableImageUrl")
    playableImageUrlAdapter.toJson(writer, value.playableImageUrl)
    writer.name("stationImageUrl")
    stationImageUrlAdapter.toJson(writer, value.stationImageUrl)
    writer.name("stationId")
    stationIdAdapter.toJson(writer, value.stationId)
    writer.name("stationTitle")
    nullableStringAdapter.toJson(writer, value.stationTitle)
    writer.name("synopses")
    synopsesAdapter.toJson(writer, value.synopses)
    writer.name("startTime")
    dateAdapter.toJson(writer, value.startTime)
    writer.name("endTime")
    dateAdapter.toJson(writer, value.endTime)
    writer.endObject()
  }

  override fun toString(): String {
    // The capacity of 43 is the exact length of the result: 21 characters for
    // "GeneratedJsonAdapter(", 21 for "EpisodeDetailMetadata" and 1 for ')'.
    return buildString(43) {
        append("GeneratedJsonAdapter(").append("EpisodeDetailMetadata").append(')') }
  }
}
