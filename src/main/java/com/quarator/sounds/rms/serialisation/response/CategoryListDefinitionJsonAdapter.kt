/*
 * Moshi adapter for CategoryListDefinition: fromJson reads only the data key and hands the list
 * and each category to listAdapter, and toJson writes that one key back.
 */
package com.quarator.sounds.rms.serialisation.response

import com.quarator.sounds.rms.serialisation.module.CategoryDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CategoryListDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CategoryListDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  /**
   * The list adapter comes from the Moshi instance, so each element is parsed by whatever adapter
   * Moshi holds for CategoryDefinition.
   */
  private val listAdapter: JsonAdapter<List<CategoryDefinition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CategoryDefinition::class.java),
      emptySet(), "data")

  override fun fromJson(reader: JsonReader): CategoryListDefinition {
    var data_: List<CategoryDefinition>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // data is required: an explicit null throws unexpectedNull here, and a missing key throws
        // missingProperty after endObject. If the key repeats, the last value is kept.
        0 -> data_ = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CategoryListDefinition(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CategoryListDefinition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CategoryListDefinition").append(')') }
}
