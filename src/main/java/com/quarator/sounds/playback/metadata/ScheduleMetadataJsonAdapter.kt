/*
 * Converts ScheduleMetadata to and from a JSON object with Moshi. The constructor asks the given
 * Moshi for one delegate adapter per value type, and both directions route every field through
 * these delegates. Reading matches each key against a fixed name list by index and keeps its value
 * in a local. Only after the closing brace does it check the required fields and build the object.
 * Writing emits the sixteen names in one fixed order.
 */
package com.quarator.sounds.playback.metadata

import com.quarator.sounds.metadata.model.ContainerId
import com.quarator.sounds.metadata.model.DisplayableMetadataSynopses
import com.quarator.sounds.metadata.model.PlayableMetadataDuration
import com.quarator.sounds.metadata.model.StationId
import com.quarator.sounds.metadata.model.Vpid
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.net.URL
import java.util.Date

/**
 * Keeps no per-call state in fields; everything a read collects lives in fromJson's locals, and
 * the fields hold only the delegate adapters.
 */
class ScheduleMetadataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScheduleMetadata>() {
  /**
   * selectName returns the position of a matched name in this list, and the when branches 0 to 15
   * in fromJson depend on that order, so any rename or reorder here must be matched there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("urn", "playableMetadata",
      "startTime", "endTime", "vpid", "primaryTitle", "secondaryTitle", "tertiaryTitle",
      "playableImageUrl", "durationLabel", "duration", "container", "stationImageUrl", "stationId",
      "stationTitle", "synopses")

  /**
   * Also used for primaryTitle in both directions, so both fields share one String adapter.
   */
  private val urnAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "urn")

  private val playableMetadataAdapter: JsonAdapter<PlayableMetadata> =
      moshi.adapter(PlayableMetadata::class.java, emptySet(), "playableMetadata")

  /**
   * Serves both startTime and endTime.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "startTime")

  private val vpidAdapter: JsonAdapter<Vpid> = moshi.adapter(Vpid::class.java, emptySet(), "vpid")

  /**
   * Serves secondaryTitle, tertiaryTitle, durationLabel and stationTitle, which are all optional.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "secondaryTitle")

  private val playableImageUrlAdapter: JsonAdapter<URL> = moshi.adapter(URL::class.java, emptySet(),
      "playableImageUrl")

  private val durationAdapter: JsonAdapter<PlayableMetadataDuration> =
      moshi.adapter(PlayableMetadataDuration::class.java, emptySet(), "duration")

  private val containerAdapter: JsonAdapter<ContainerId> =
      moshi.adapter(ContainerId::class.java, emptySet(), "container")

  private val stationImageUrlAdapter: JsonAdapter<URL> =
      moshi.adapter(URL::class.java, emptySet(), "stationImageUrl")

  private val stationIdAdapter: JsonAdapter<StationId> =
      moshi.adapter(StationId::class.java, emptySet(), "stationId")

  private val synopsesAdapter: JsonAdapter<DisplayableMetadataSynopses> =
      moshi.adapter(DisplayableMetadataSynopses::class.java, emptySet(), "synopses")

  /**
   * Keys may arrive in any order, and a repeated key keeps its last value, because each branch
   * simply overwrites its local.
   */
  override fun fromJson(reader: JsonReader): ScheduleMetadata {
    reader.beginObject()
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
    var synopses: DisplayableMetadataSynopses? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key gives -1. Both its name and its value are skipped so the loop stays on
          // the next key; for example, {"foo":1,"urn":"x"} reads only urn.
          reader.skipName()
          reader.skipValue()
        }
        // A required field rejects an explicit JSON null at once through unexpectedNull. Optional
        // fields such as playableMetadata accept null and leave the local null.
        0 -> urn = urnAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
        1 -> playableMetadata = playableMetadataAdapter.fromJson(reader)
        2 -> startTime = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "startTime", reader)
        3 -> endTime = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "endTime", reader)
        4 -> vpid = vpidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid", reader)
        5 -> primaryTitle = urnAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryTitle", "primaryTitle",
            reader)
        6 -> secondaryTitle = stringAdapter.fromJson(reader)
        7 -> tertiaryTitle = stringAdapter.fromJson(reader)
        8 -> playableImageUrl = playableImageUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "playableImageUrl", "playableImageUrl", reader)
        9 -> durationLabel = stringAdapter.fromJson(reader)
        10 -> duration = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration", reader)
        11 -> container = containerAdapter.fromJson(reader)
        12 -> stationImageUrl = stationImageUrlAdapter.fromJson(reader)
        13 -> stationId = stationIdAdapter.fromJson(reader)
        14 -> stationTitle = stringAdapter.fromJson(reader)
        // synopses is required, while the station fields and container above it are optional.
        15 -> synopses = synopsesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("synopses", "synopses", reader)
      }
    }
    // The object is closed before any required-field check, so a missing-field error is raised
    // only after the whole object has been consumed.
    reader.endObject()
    // A required key that never appeared is reported through missingProperty, which is a different
    // error from the explicit-null case. When several are absent, the first in argument order is
    // thrown; urn is checked first.
    return ScheduleMetadata(
        urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
        playableMetadata = playableMetadata,
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
        endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
        vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader),
        primaryTitle = primaryTitle ?: throw Util.missingProperty("primaryTitle", "primaryTitle", reader),
        secondaryTitle = secondaryTitle,
        tertiaryTitle = tertiaryTitle,
        playableImageUrl = playableImageUrl ?: throw Util.missingProperty("playableImageUrl", "playableImageUrl",
            reader),
        durationLabel = durationLabel,
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        container = container,
        stationImageUrl = stationImageUrl,
        stationId = stationId,
        stationTitle = stationTitle,
        synopses = synopses ?: throw Util.missingProperty("synopses", "synopses", reader)
    )
  }

  /**
   * Rejects a null value outright, so null handling has to come from a nullSafe wrapper around
   * this adapter.
   */
  override fun toJson(writer: JsonWriter, value: ScheduleMetadata?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each of the sixteen names is written in option-list order, and null optional values are
    // still passed to their delegates.
    writer.beginObject()
    writer.name("urn")
    urnAdapter.toJson(writer, value.urn)
    writer.name("playableMetadata")
    playableMetadataAdapter.toJson(writer, value.playableMetadata)
    writer.name("startTime")
    dateAdapter.toJson(writer, value.startTime)
    writer.name("endTime")
    dateAdapter.toJson(writer, value.endTime)
    writer.name("vpid")
    vpidAdapter.toJson(writer, value.vpid)
    writer.name("primaryTitle")
    urnAdapter.toJson(writer, value.primaryTitle)
    writer.name("secondaryTitle")
    stringAdapter.toJson(writer, value.secondaryTitle)
    writer.name("tertiaryTitle")
    stringAdapter.toJson(writer, value.tertiaryTitle)
    writer.name("playableImageUrl")
    playableImageUrlAdapter.toJson(writer, value.playableImageUrl)
    writer.name("durationLabel")
    stringAdapter.toJson(writer, value.durationLabel)
    writer.name("duration")
    durationAdapter.toJson(writer, value.duration)
    writer.name("container")
    containerAdapter.toJson(writer, value.container)
    writer.name("stationImageUrl")
    stationImageUrlAdapter.toJson(writer, value.stationImageUrl)
    writer.name("stationId")
    stationIdAdapter.toJson(writer, value.stationId)
    writer.name("stationTitle")
    stringAdapter.toJson(writer, value.stationTitle)
    writer.name("synopses")
    synopsesAdapter.toJson(writer, value.synopses)
    writer.endObject()
  }

  /**
   * Returns a fixed label built around the target type name.
   */
  override fun toString(): String {
    val sb = StringBuilder(38)
    sb.append("GeneratedJsonAdapter(")
    sb.append("ScheduleMetadata")
    sb.append(')')
    return sb.toString()
  }
}
