/*
 * Converts a DisplayableDefinition.Container to and from a JSON object with Moshi, matching its
 * eleven JSON keys to constructor fields. fromJson reads keys in any order into local variables.
 * Required fields are checked only after the whole object is consumed. toJson writes the same keys
 * back in a fixed order. Each nested value is passed to its own adapter, which is obtained once
 * from the Moshi instance given to the constructor.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DisplayableDefinition_ContainerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DisplayableDefinition.Container>() {
  /**
   * The position of each name here is the number the when branch in fromJson matches on, so a new
   * key must be appended here and given a branch with that same index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "id",
      "urn",
      "tlec_urn",
      "network",
      "titles",
      "synopses",
      "image_url",
      "activities",
      "playable_count",
      "uris")

  /**
   * One adapter serves type, id and urn; null from it is turned into an error by fromJson, not by
   * the adapter.
   */
  private val stringAdapter: JsonAdapter<String> = 
      moshi.adapter(String::class.java, emptySet(), "type")

  /**
   * Shared by tlec_urn and image_url, both of which may be absent or null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "tlecUrn")

  private val networkAdapter: JsonAdapter<NetworkDefinition.Container> =
      moshi.adapter(NetworkDefinition.Container::class.java, emptySet(), "network")

  private val titlesAdapter: JsonAdapter<TitlesDefinition.Container> =
      moshi.adapter(TitlesDefinition.Container::class.java, emptySet(), "titles")

  private val synopsesAdapter: JsonAdapter<SynopsesDefinition.Container?> =
      moshi.adapter(SynopsesDefinition.Container::class.java, emptySet(), "synopses")

  /**
   * A parameterized List type makes Moshi decode each element with the
   * ActivityDefinition.Container adapter.
   */
  private val activitiesAdapter: JsonAdapter<List<ActivityDefinition.Container>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ActivityDefinition.Container::class.java),
          emptySet(), "activities")

  private val playableCountAdapter: JsonAdapter<ContainerPlayableCountDefinition?> =
      moshi.adapter(ContainerPlayableCountDefinition::class.java, emptySet(), "playableCount")

  private val urisAdapter: JsonAdapter<List<ContainerUriDefinition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          ContainerUriDefinition::class.java), emptySet(), "urisForTemporaryBrandExperiment")

  /**
   * The capacity of 53 is the exact length: 21 characters for the prefix, 31 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("DisplayableDefinition.Container").append(')') }


  override fun fromJson(reader: JsonReader): DisplayableDefinition.Container {
    // A null local means the key has not been seen yet. If a key repeats, its later value
    // overwrites the earlier one.
    var type: String? = null
    var id: String? = null
    var urn: String? = null
    var tlecUrn: String? = null
    var network: NetworkDefinition.Container? = null
    var titles: TitlesDefinition.Container? = null
    var synopses: SynopsesDefinition.Container? = null
    var imageUrl: String? = null
    var activities: List<ActivityDefinition.Container>? = null
    var playableCount: ContainerPlayableCountDefinition? = null
    var urisForTemporaryBrandExperiment: List<ContainerUriDefinition>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so "tlec_urn" gives 3. Any key not listed
      // gives -1.
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for a required key fails here with unexpectedNull. A key that
            // is simply absent fails later with missingProperty.
            type = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                reader)
        }
        2 -> {
            urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn",
                reader)
        }
        // Optional keys accept an explicit null, and a repeated key can reset an earlier value
        // back to null.
        3 -> tlecUrn = nullableStringAdapter.fromJson(reader)
        4 -> network = networkAdapter.fromJson(reader)
        5 -> {
            titles = titlesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles",
                "titles", reader)
        }
        6 -> synopses = synopsesAdapter.fromJson(reader)
        7 -> imageUrl = nullableStringAdapter.fromJson(reader)
        8 -> {
            activities = activitiesAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("activities", "activities",
              reader)
        }
        9 -> playableCount = playableCountAdapter.fromJson(reader)
        10 -> {
            urisForTemporaryBrandExperiment = urisAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("urisForTemporaryBrandExperiment", "uris", reader)
        }
        -1 -> {
          // Unknown keys are skipped, name and value together, so extra fields in the input are
          // tolerated.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject must come before the required checks so that the reader has consumed the whole
    // object.
    reader.endObject()
    // Required fields are checked in argument order, so input missing both type and titles reports
    // type.
    return DisplayableDefinition.Container(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
        tlecUrn = tlecUrn,
        network = network,
        titles = titles ?: throw Util.missingProperty("titles", "titles", reader),
        synopses = synopses,
        imageUrl = imageUrl,
        activities = activities ?: throw Util.missingProperty("activities", "activities", reader),
        playableCount = playableCount,
        urisForTemporaryBrandExperiment = urisForTemporaryBrandExperiment
            ?: throw Util.missingProperty("urisForTemporaryBrandExperiment", "uris", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: DisplayableDefinition.Container?) {
    if (value == null) {
      // Null is rejected rather than written; callers that need null output must wrap this adapter
      // with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written with the same spellings as options, and the property
    // urisForTemporaryBrandExperiment goes out under "uris", so output read back by fromJson keeps
    // the same mapping.
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("urn")
    stringAdapter.toJson(writer, value.urn)
    writer.name("tlec_urn")
    nullableStringAdapter.toJson(writer, value.tlecUrn)
    writer.name("network")
    networkAdapter.toJson(writer, value.network)
    writer.name("titles")
    titlesAdapter.toJson(writer, value.titles)
    writer.name("synopses")
    synopsesAdapter.toJson(writer, value.synopses)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value.imageUrl)
    writer.name("activities")
    activitiesAdapter.toJson(writer, value.activities)
    writer.name("playable_count")
    playableCountAdapter.toJson(writer, value.playableCount)
    writer.name("uris")
    urisAdapter.toJson(writer, value.urisForTemporaryBrandExperiment)
    writer.endObject()
  }
}
