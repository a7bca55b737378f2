/*
 * Reads and writes LiveSearchResultItem as a JSON object with keys "id" and "now". Each value is
 * handled by an adapter taken from Moshi at construction. Reading accepts the keys in any order,
 * skips unknown keys and builds the item only after the object closes.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveSearchResultItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LiveSearchResultItem>() {
  /**
   * The position in this list is what selectName returns, so 0 is "id" and 1 is "now"; reordering
   * it breaks the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "now")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val broadcastSearchResultAdapter: JsonAdapter<BroadcastSearchResult> =
      moshi.adapter(BroadcastSearchResult::class.java, emptySet(), "broadcastSearchResult")

  public override fun fromJson(reader: JsonReader): LiveSearchResultItem {
    var id: String? = null
    var broadcastSearchResult: BroadcastSearchResult? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here, while an absent key is caught only after the
        // loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> broadcastSearchResult = broadcastSearchResultAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("broadcastSearchResult", "now", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, its last value wins; a missing key throws instead of producing a
    // partial item.
    return LiveSearchResultItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        broadcastSearchResult = broadcastSearchResult ?: throw
            Util.missingProperty("broadcastSearchResult", "now", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LiveSearchResultItem?) {
    // This adapter never writes null itself; callers needing that wrap it with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("now")
    broadcastSearchResultAdapter.toJson(writer, value_.broadcastSearchResult)
    writer.endObject()
  }

  /**
   * The capacity of 42 only pre-sizes the builder and does not limit the output.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LiveSearchResultItem").append(')') }
}
