/*
 * Converts ModuleNavigationDefinition to and from JSON. Reading loops over the object's names,
 * picks a field by its index in the options table, reads it with the matching adapter and skips
 * unknown keys. After the loop, id, urn and target must all have been set, while style and title
 * may remain null. Writing emits all five keys in declaration order.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ModuleNavigationDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ModuleNavigationDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "urn", "style", "title", "target")

  /**
   * One non-null String adapter serves both id and urn.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Shared by style and title; it yields null for a JSON null instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "style")

  private val targetAdapter: JsonAdapter<ModuleNavigationTargetDefinition> =
      moshi.adapter(ModuleNavigationTargetDefinition::class.java, emptySet(), "target")

  public override fun fromJson(reader: JsonReader): ModuleNavigationDefinition {
    var id_: String? = null
    var urn_: String? = null
    var style_: String? = null
    var title_: String? = null
    var target_: ModuleNavigationTargetDefinition? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the options order, so 0 is id, 1 is urn, 2 is style, 3 is title, 4 is
      // target and -1 is any unknown name.
      when (reader.selectName(options)) {
        0 -> id_ = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
            reader)
        1 -> urn_ = stringAdapter.fromJson(reader) ?: throw unexpectedNull("urn", "urn",
            reader)
        // For style and title, an absent key and an explicit null both end as null, so the two
        // cases cannot be told apart after reading.
        2 -> style_ = nullableStringAdapter.fromJson(reader)
        3 -> title_ = nullableStringAdapter.fromJson(reader)
        4 -> target_ = targetAdapter.fromJson(reader) ?: throw unexpectedNull("target", "target",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required fields are checked in the order id, urn, target, so only the first missing
    // one is reported.
    return ModuleNavigationDefinition(
        id = id_ ?: throw missingProperty("id", "id", reader),
        urn = urn_ ?: throw missingProperty("urn", "urn", reader),
        style = style_,
        title = title_,
        target = target_ ?: throw missingProperty("target", "target", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ModuleNavigationDefinition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("urn")
    stringAdapter.toJson(writer, value_.urn)
    writer.name("style")
    // Whether a null style or title still appears as a key depends on the writer's serializeNulls
    // setting.
    nullableStringAdapter.toJson(writer, value_.style)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("target")
    targetAdapter.toJson(writer, value_.target)
    writer.endObject()
  }

  /**
   * Capacity 48 is the exact length: 21 prefix characters, 26 for ModuleNavigationDefinition, 1
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("ModuleNavigationDefinition").append(')')
  }
}
