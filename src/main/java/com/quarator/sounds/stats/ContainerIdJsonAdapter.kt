/*
 * Reads and writes ContainerId as a JSON object with two required string members, containerId and
 * containerUrn, both handled by one string adapter from the supplied Moshi. Unknown keys are
 * skipped while reading, and writing emits both keys in that order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContainerIdJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ContainerId>() {
  private val options: JsonReader.Options = JsonReader.Options.of("containerId", "containerUrn")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "containerId")

  override fun fromJson(reader: JsonReader): ContainerId {
    var containerId: String? = null
    var containerUrn: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index in options for a known key, or -1 otherwise; the -1 branch
      // skips both the name and its value.
      when (reader.selectName(options)) {
        0 -> {
          containerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("containerId",
              "containerId", reader)
        }
        1 -> {
          containerUrn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("containerUrn",
              "containerUrn", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Neither field has a default, so a key that never appeared throws missingProperty here, which
    // differs from the unexpectedNull thrown above for an explicit null value.
    return ContainerId(
        containerId = containerId ?: throw Util.missingProperty("containerId", "containerId",
            reader),
        containerUrn = containerUrn ?: throw Util.missingProperty("containerUrn", "containerUrn",
            reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: ContainerId?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("containerId")
    stringAdapter.toJson(writer, value_.containerId)
    writer.name("containerUrn")
    stringAdapter.toJson(writer, value_.containerUrn)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ContainerId").append(')') }
}
