/*
 * Reads and writes PersistedContainerId as a JSON object with required pid and type keys. fromJson
 * scans names through the options table and delegates to a String adapter and an enum adapter
 * taken from the same Moshi instance. An explicit null for either key fails at once with
 * unexpectedNull, while a key that never appears fails after endObject with missingProperty.
 * Unknown keys are skipped, and toJson writes pid and then type.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistedContainerIdJsonAdapter(moshi: Moshi) :
    JsonAdapter<PersistedContainerId>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("pid", "type")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "pid")

  /**
   * Resolved from the Moshi instance, so the JSON form of each enum constant depends on the enum
   * adapter that instance supplies.
   */
  private val containerTypeAdapter: JsonAdapter<PersistedContainerType> =
      moshi.adapter(PersistedContainerType::class.java, emptySet(), "type")

  override fun fromJson(reader: JsonReader): PersistedContainerId {
    reader.beginObject()

    var pid: String? = null
    var type: PersistedContainerType? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pid = stringAdapter.fromJson(reader)
          // Checking here reports a literal null for pid, which is separate from the case where
          // the key is missing, handled after the loop.
          if (pid == null) {
            throw Util.unexpectedNull("pid", "pid", reader)
          }
        }
        1 -> {
          type = containerTypeAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only when no pid key appeared at all; these two checks also narrow the locals to
    // non-null for the constructor.
    if (pid == null) {
      throw Util.missingProperty("pid", "pid", reader)
    }
    if (type == null) {
      throw Util.missingProperty("type", "type", reader)
    }
    return PersistedContainerId(
        pid = pid,
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value_: PersistedContainerId?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pid")
    stringAdapter.toJson(writer, value_.pid)
    writer.name("type")
    containerTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  /**
   * The capacity 42 is the exact result length: a 21-character prefix, the 20-character class name
   * and the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("PersistedContainerId").append(')')
  }
}
