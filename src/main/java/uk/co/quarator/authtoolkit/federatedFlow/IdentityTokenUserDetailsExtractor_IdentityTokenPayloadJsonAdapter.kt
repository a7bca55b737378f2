/*
 * Reads and writes a UserAttributesObject as a JSON object with a single key, userAttributes. That
 * key's value is handed to the UserAttributes adapter taken from Moshi. Parsing requires the key
 * and rejects a null value for it. Any other keys are skipped, and writing always produces exactly
 * that one key.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IdentityTokenUserDetailsExtractor_IdentityTokenPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityTokenUserDetailsExtractor.UserAttributesObject>() {
  /**
   * Index 0 is the only match; any other name makes selectName return -1 and takes the skip
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userAttributes")

  private val userAttributesAdapter: JsonAdapter<IdentityTokenUserDetailsExtractor.UserAttributes> =
      moshi.adapter(IdentityTokenUserDetailsExtractor.UserAttributes::class.java, emptySet(),
      "userAttributes")

  override fun toString(): String = buildString(76) {
      append("GeneratedJsonAdapter(").append("IdentityTokenUserDetailsExtractor.UserAttributesObject").append(')') }

  override fun fromJson(reader: JsonReader): IdentityTokenUserDetailsExtractor.UserAttributesObject {
    var userAttributes: IdentityTokenUserDetailsExtractor.UserAttributes? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws at once, while a missing key throws only after the whole object has
          // been consumed.
          userAttributes = userAttributesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userAttributes", "userAttributes", reader)
        }
        -1 -> {
          // Skipping both the name and the value leaves the reader on the next key, so the loop
          // stays aligned.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IdentityTokenUserDetailsExtractor.UserAttributesObject(
        userAttributes = userAttributes ?: throw Util.missingProperty("userAttributes", "userAttributes", reader)
    )
  }

  /**
   * A null argument is rejected instead of written, so callers must wrap this adapter in nullSafe
   * for nullable values.
   */
  override fun toJson(writer: JsonWriter, value: IdentityTokenUserDetailsExtractor.UserAttributesObject?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userAttributes")
    userAttributesAdapter.toJson(writer, value.userAttributes)
    writer.endObject()
  }
}
