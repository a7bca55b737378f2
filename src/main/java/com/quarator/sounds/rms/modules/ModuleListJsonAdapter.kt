/*
 * Converts ModuleList to and from a JSON object whose only known key is data. Reading matches each
 * name against a prebuilt options table, hands the list to an adapter obtained from Moshi, and
 * skips any other key; writing emits the single data field.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ModuleListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ModuleList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  /**
   * How each ModuleDefinition element is decoded depends on what this Moshi instance provides for
   * that sealed type; this adapter handles only the surrounding list.
   */
  private val dataAdapter: JsonAdapter<List<ModuleDefinition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ModuleDefinition::class.java), emptySet(), "data")

  public override fun fromJson(reader: JsonReader): ModuleList {
    var data_: List<ModuleDefinition>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for data fails here, while an absent key fails at construction below; a
        // repeated data key keeps its last value.
        0 -> data_ = dataAdapter.fromJson(reader) ?: throw unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ModuleList(
        data = data_ ?: throw missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ModuleList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * Capacity 32 matches the returned text exactly: 21 characters of prefix, 10 for ModuleList, 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("ModuleList").append(')')
  }
}
