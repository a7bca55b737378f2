/*
 * Converts Track to and from a JSON object whose keys are the property names. fromJson matches
 * each key against a fixed option list, keeps the values in nullable locals, skips unknown keys,
 * and builds the Track when the object ends. toJson writes every property in the same order,
 * including null ones. Nested values go through adapters taken from the supplied Moshi.
 */
package com.quarator.sounds.rms.tracks

import com.quarator.sounds.rms.commercialtracklinks.CommercialServiceUri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.net.URL

public class TrackJsonAdapter(moshi: Moshi) : JsonAdapter<Track>() {
  /**
   * Each name's index here is the branch number used in fromJson, so reordering this list means
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "position", "artistName",
      "trackName", "imageUrl", "commercialServiceUris", "offset")

  /**
   * Used for both id and artistName, because both are non-null Strings.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val positionAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "position")

  /**
   * Declared nullable, and fromJson keeps a JSON null from this adapter without an unexpectedNull
   * check.
   */
  private val trackNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "trackName")

  private val imageUrlAdapter: JsonAdapter<URL?> = moshi.adapter(URL::class.java, emptySet(),
      "imageUrl")

  /**
   * Built for the parameterized type List<CommercialServiceUri>, so Moshi reads each element with
   * its adapter for CommercialServiceUri.
   */
  private val commercialServiceUrisAdapter: JsonAdapter<List<CommercialServiceUri>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CommercialServiceUri::class.java),
      emptySet(), "commercialServiceUris")

  private val offsetAdapter: JsonAdapter<TrackOffset?> = moshi.adapter(TrackOffset::class.java,
      emptySet(), "offset")

  public override fun fromJson(reader: JsonReader): Track {
    var id: String? = null
    var position: Int? = null
    var artistName: String? = null
    var trackName: String? = null
    var imageUrl: URL? = null
    var commercialServiceUris: List<CommercialServiceUri>? = null
    var offset: TrackOffset? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails here with unexpectedNull, while an absent
        // key fails later with missingProperty. A repeated key overwrites the local, so its last
        // value wins.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> position = positionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        2 -> artistName = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistName",
            "artistName", reader)
        3 -> trackName = trackNameAdapter.fromJson(reader)
        4 -> imageUrl = imageUrlAdapter.fromJson(reader)
        5 -> commercialServiceUris = commercialServiceUrisAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("commercialServiceUris", "commercialServiceUris", reader)
        6 -> offset = offsetAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required local that is still null here means its key never appeared, so it throws
    // missingProperty. Nullable properties pass through as null.
    return Track(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        position = position ?: throw Util.missingProperty("position", "position", reader),
        artistName = artistName ?: throw Util.missingProperty("artistName", "artistName", reader),
        trackName = trackName,
        imageUrl = imageUrl,
        commercialServiceUris = commercialServiceUris ?: throw Util.missingProperty(
            "commercialServiceUris", "commercialServiceUris", reader),
        offset = offset
    )
  }

  public override fun toJson(writer: JsonWriter, value: Track?) {
    if (value == null) {
      // A null Track is rejected rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("position")
    positionAdapter.toJson(writer, value.position)
    writer.name("artistName")
    idAdapter.toJson(writer, value.artistName)
    // Null optional values are still named and written, so the output always has all seven keys.
    writer.name("trackName")
    trackNameAdapter.toJson(writer, value.trackName)
    writer.name("imageUrl")
    imageUrlAdapter.toJson(writer, value.imageUrl)
    writer.name("commercialServiceUris")
    commercialServiceUrisAdapter.toJson(writer, value.commercialServiceUris)
    writer.name("offset")
    offsetAdapter.toJson(writer, value.offset)
    writer.endObject()
  }

  public override fun toString(): String {
    // 27 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 5 for "Track" and
    // 1 for the closing parenthesis.
    val _builder = StringBuilder(27)
    _builder.append("GeneratedJsonAdapter(").append("Track").append(')')
    return _builder.toString()
  }
}
