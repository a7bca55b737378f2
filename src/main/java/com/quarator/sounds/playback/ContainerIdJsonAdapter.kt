/*
 * Reads and writes ContainerId as a JSON object in which both string fields are required. fromJson
 * gathers the fields in any order into local nullable variables, skips unknown keys and then
 * builds the object. toJson always writes the two fields in a fixed order.
 */
package com.quarator.sounds.playback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContainerIdJsonAdapter(moshi: Moshi) : JsonAdapter<ContainerId>() {

  private val options: JsonReader.Options =
      JsonReader.Options.of("containerId", "containerUrn")

  /**
   * One String adapter serves both fields, since both are non-null strings.
   */
  private val containerIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "containerId")

  override fun toString(): String = "GeneratedJsonAdapter(" + "ContainerId" + ")"

  override fun fromJson(reader: JsonReader): ContainerId {
    var containerId: String? = null
    var containerUrn: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails at once, unlike a key that is absent.
        0 -> containerId = containerIdAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("containerId", "containerId", reader)
        1 -> containerUrn = containerIdAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("containerUrn", "containerUrn", reader)
        else -> {
          // Unknown keys are skipped along with their values, so extra fields in the input do not
          // break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only here, after the whole object has been read.
    return ContainerId(
        containerId = containerId ?: throw Util.missingProperty("containerId", "containerId", reader),
        containerUrn = containerUrn ?: throw Util.missingProperty("containerUrn", "containerUrn", reader))
  }

  override fun toJson(writer: JsonWriter, value: ContainerId?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("containerId")
    containerIdAdapter.toJson(writer, value.containerId)
    writer.name("containerUrn")
    containerIdAdapter.toJson(writer, value.containerUrn)
    writer.endObject()
  }
}
