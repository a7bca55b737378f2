/*
 * Reads and writes a DeepLinkContext as a JSON object whose keys scheme, queries and urn are all
 * required and non-null. fromJson gathers each value into a local as its key arrives, in any
 * order, and builds the object after the closing brace. toJson writes the three keys in a fixed
 * order through the same field adapters.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class DeepLinkContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeepLinkContext>() {
  /**
   * The position of each name here is the branch number selectName returns below, so reordering
   * these strings would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("scheme", "queries", "urn")

  /**
   * This String adapter also reads and writes urn, since both fields are plain strings.
   */
  private val schemeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "scheme")

  private val queriesAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "queries")

  public override fun fromJson(reader: JsonReader): DeepLinkContext {
    var scheme: String? = null
    var queries: Map<String, String>? = null
    var urn: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        0 -> scheme = schemeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme",
            "scheme", reader)
        1 -> queries = queriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("queries",
            "queries", reader)
        2 -> urn = schemeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit null already failed above, but an absent key fails only here, after the whole
    // object has been consumed.
    return DeepLinkContext(
        scheme = scheme ?: throw Util.missingProperty("scheme", "scheme", reader),
        queries = queries ?: throw Util.missingProperty("queries", "queries", reader),
        urn = urn ?: throw Util.missingProperty("urn", "urn", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DeepLinkContext?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("scheme")
    schemeAdapter.toJson(writer, value_.scheme)
    writer.name("queries")
    queriesAdapter.toJson(writer, value_.queries)
    writer.name("urn")
    schemeAdapter.toJson(writer, value_.urn)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DeepLinkContext").append(')') }
}
