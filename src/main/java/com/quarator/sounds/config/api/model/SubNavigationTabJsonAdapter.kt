/*
 * Reads and writes a SubNavigationTab as a JSON object where displayName and id are required
 * non-null strings and urn is optional. fromJson records in an int bitmask whether the defaulted
 * urn parameter was supplied. When urn was present it calls the normal constructor. Otherwise it
 * looks up the Kotlin synthetic defaults constructor by reflection, caches it, and passes the mask
 * so urn takes its declared default. toJson writes all three keys every time, emitting urn as null
 * when it has no value.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class SubNavigationTabJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubNavigationTab>() {

  private val options: JsonReader.Options = JsonReader.Options.of("displayName", "id", "urn")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "displayName")

  /**
   * A separate nullable adapter lets urn accept JSON null, whereas the required fields reject it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "urn")

  @Volatile
  private var constructorRef: Constructor<SubNavigationTab>? = null

  public override fun fromJson(reader: JsonReader): SubNavigationTab {
    var displayName: String? = null
    var id: String? = null
    var urn: String? = null
    // All bits start set, and bit 2 matches urn's parameter index; it is cleared only when the urn
    // key appears, even if its value is null.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayName",
            "displayName", reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> {
          urn = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffb is -1 with bit 2 cleared, meaning urn was supplied; for example
    // {"displayName":"A","id":"b","urn":null} takes this branch with urn set to null.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SubNavigationTab(
          displayName = displayName ?: throw Util.missingProperty("displayName", "displayName",
              reader),
          id = id ?: throw Util.missingProperty("id", "id", reader),
          urn = urn
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?: SubNavigationTab::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // The arguments are the three fields, the mask that marks which parameters use their
      // defaults, and null for the marker slot.
      return localConstructor.newInstance(
          displayName ?: throw Util.missingProperty("displayName", "displayName", reader),
          id ?: throw Util.missingProperty("id", "id", reader),
          urn,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SubNavigationTab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("displayName")
    stringAdapter.toJson(writer, value_.displayName)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("urn")
    nullableStringAdapter.toJson(writer, value_.urn)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SubNavigationTab").append(')') }
}
