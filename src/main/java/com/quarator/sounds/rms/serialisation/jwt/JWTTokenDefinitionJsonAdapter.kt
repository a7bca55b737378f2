/*
 * Converts a JWTTokenDefinition to and from a JSON object holding one required string, token.
 * Reading loops over every name, keeps the last token value seen and skips all others, then throws
 * if the token is absent or null. Writing rejects a null value and emits the single field.
 */
package com.quarator.sounds.rms.serialisation.jwt

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated mapper for [JWTTokenDefinition]
 */
public class JWTTokenDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JWTTokenDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val tokenAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "token")

  override fun fromJson(reader: JsonReader): JWTTokenDefinition {
    reader.beginObject()
    var token: String? = null
    while (reader.hasNext()) {
      // Only 0 or -1 can come back, since options holds one name; on -1 selectName leaves the
      // unknown name unread, so it must be skipped before its value.
      when (reader.selectName(options)) {
        0 -> token = tokenAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("token", "token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (token != null) {
      JWTTokenDefinition(token = token)
    } else {
      throw Util.missingProperty("token", "token", reader)
    }
  }

  override fun toJson(writer: JsonWriter, value_: JWTTokenDefinition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    tokenAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("JWTTokenDefinition").append(')') }
}
