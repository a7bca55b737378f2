/*
 * Reads and writes BroadcastSearchResult as a JSON object for Moshi. fromJson collects each
 * recognised key into a local nullable variable and hands the nested duration and progress objects
 * to adapters obtained from the shared Moshi instance. Required fields are checked only after
 * endObject, so keys may arrive in any order. toJson emits all ten keys in the same order as the
 * options table. Two String adapters are kept because shortSynopsis may be null while the other
 * strings may not.
 */
package com.quarator.sounds.rms.displayable

import com.quarator.sounds.rms.displayable.common.DurationDefinition
import com.quarator.sounds.rms.displayable.common.ProgressDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BroadcastSearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<BroadcastSearchResult>() {

  /**
   * Positions 0 to 9 are the values selectName returns and must stay aligned with the when
   * branches below, so adding a field means extending both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "service_id", "urn", "episode_image_url", "title", "short_synopsis", "station_name", "station_image_url", "duration", "progress")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "shortSynopsis")

  /**
   * This adapter is typed as nullable because duration is optional, unlike progressAdapter, whose
   * result is null-checked at the call site.
   */
  private val durationAdapter: JsonAdapter<DurationDefinition?> = moshi.adapter(DurationDefinition::class.java, emptySet(), "duration")

  private val progressAdapter: JsonAdapter<ProgressDefinition> = moshi.adapter(ProgressDefinition::class.java, emptySet(), "progress")

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): BroadcastSearchResult {
    reader.beginObject()
    var id: String? = null
    var serviceId: String? = null
    var urn: String? = null
    var episodeImageUrl: String? = null
    var title: String? = null
    var shortSynopsis: String? = null
    var stationName: String? = null
    var stationImageUrl: String? = null
    var duration: DurationDefinition? = null
    var progress: ProgressDefinition? = null
    // A key seen twice overwrites the earlier value, because each branch simply reassigns its
    // variable.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                reader)
        }

        1 -> {
            serviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceId", "service_id", reader)
        }

        2 -> {
            urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn",
                reader)
        }

        3 -> {
            episodeImageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeImageUrl", "episode_image_url", reader)
        }

        4 -> {
            title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                "title", reader)
        }

        5 -> {
            // A JSON null and a missing key both leave shortSynopsis null, and neither throws.
            shortSynopsis = nullableStringAdapter.fromJson(reader)
        }

        6 -> {
            stationName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stationName", "station_name", reader)
        }

        7 -> {
            stationImageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stationImageUrl", "station_image_url", reader)
        }

        8 -> {
            // As with shortSynopsis, a null duration is accepted and passed straight to the
            // constructor.
            duration = durationAdapter.fromJson(reader)
        }

        9 -> {
            // fromJson can still return null for a JSON null, so the elvis throw is what makes
            // progress mandatory.
            progress = progressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress", "progress", reader)
        }
        else -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with every key except service_id throws missingProperty for serviceId
    // here, whereas "service_id": null would already have failed with unexpectedNull inside the
    // loop.
    return BroadcastSearchResult(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serviceId = serviceId ?: throw Util.missingProperty("serviceId", "service_id", reader),
        urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
        episodeImageUrl = episodeImageUrl ?: throw Util.missingProperty("episodeImageUrl", "episode_image_url", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        shortSynopsis = shortSynopsis,
        stationName = stationName ?: throw Util.missingProperty("stationName", "station_name", reader),
        stationImageUrl = stationImageUrl ?: throw Util.missingProperty("stationImageUrl", "station_image_url", reader),
        duration = duration,
        progress = progress ?: throw Util.missingProperty("progress", "progress", reader))
  }

  override fun toJson(writer: JsonWriter, value_: BroadcastSearchResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("service_id")
    stringAdapter.toJson(writer, value_.serviceId)
    writer.name("urn")
    stringAdapter.toJson(writer, value_.urn)
    writer.name("episode_image_url")
    stringAdapter.toJson(writer, value_.episodeImageUrl)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("short_synopsis")
    // With Moshi's default writer settings, a null shortSynopsis or duration drops its key from
    // the output instead of writing null, unless serializeNulls is enabled on the writer.
    nullableStringAdapter.toJson(writer, value_.shortSynopsis)
    writer.name("station_name")
    stringAdapter.toJson(writer, value_.stationName)
    writer.name("station_image_url")
    stringAdapter.toJson(writer, value_.stationImageUrl)
    writer.name("duration")
    durationAdapter.toJson(writer, value_.duration)
    writer.name("progress")
    progressAdapter.toJson(writer, value_.progress)
    writer.endObject()
  }


  override fun toString(): String {
    return "GeneratedJsonAdapter(BroadcastSearchResult)"
  }}
