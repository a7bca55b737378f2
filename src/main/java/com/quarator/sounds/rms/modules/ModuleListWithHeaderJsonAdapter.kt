/*
 * Converts ModuleListWithHeader to and from a JSON object keyed header and data. Reading walks the
 * object once, routes each name by its index in the options table to the header or list adapter,
 * and skips unknown keys; both fields must be present and non-null before the object is built.
 * Writing always emits header before data.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ModuleListWithHeaderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ModuleListWithHeader>() {
  /**
   * The selectName result is the position here: header gives 0, data gives 1, and any other name
   * gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("header", "data")

  private val headerAdapter: JsonAdapter<HeaderModuleDefinition> =
      moshi.adapter(HeaderModuleDefinition::class.java, emptySet(), "header")

  private val dataAdapter: JsonAdapter<List<DisplayModuleDefinition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      DisplayModuleDefinition::class.java), emptySet(), "data")

  public override fun fromJson(reader: JsonReader): ModuleListWithHeader {
    var header_: HeaderModuleDefinition? = null
    var data_: List<DisplayModuleDefinition>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null is rejected at once, whereas a missing key is only detected after the
        // whole object has been read.
        0 -> header_ = headerAdapter.fromJson(reader) ?: throw unexpectedNull("header_", "header",
            reader)
        1 -> data_ = dataAdapter.fromJson(reader) ?: throw unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both keys are missing, the header error is the one thrown, because it is checked first.
    return ModuleListWithHeader(
        header = header_ ?: throw missingProperty("header_", "header", reader),
        data = data_ ?: throw missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ModuleListWithHeader?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output order is fixed regardless of the order the keys arrived in.
    writer.beginObject()
    writer.name("header")
    headerAdapter.toJson(writer, value_.header)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * Capacity 42 is the exact length: 21 prefix characters, 20 for ModuleListWithHeader, 1 closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ModuleListWithHeader").append(')')
  }
}
