/*
 * Converts PushNotificationContext to and from JSON objects with Moshi, using one adapter per
 * property built from the given Moshi instance. fromJson collects values by name, ignores unknown
 * names and calls the constructor directly, since no property declares a default. Only
 * notificationId is required. toJson writes the three names in declaration order.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [PushNotificationContext].
 */
class PushNotificationContextJsonAdapter(moshi: Moshi) :
  JsonAdapter<PushNotificationContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("notificationId", "resultId",
      "customKeys")

  /**
   * Uses the primitive int type, matching the non-null notificationId property.
   */
  private val notificationIdAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "notificationId")

  private val resultIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "resultId")

  /**
   * Built from the parameterized Map<String, String> type, so keys and values are both read and
   * written as strings.
   */
  private val customKeysAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "customKeys")

  override fun fromJson(reader: JsonReader): PushNotificationContext {
    var notificationId: Int? = null
    var resultId: String? = null
    var customKeys: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null result for notificationId is reported as an unexpected null, and reading stops
        // there.
        0 -> notificationId = notificationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notificationId",
            "notificationId", reader)
        1 -> resultId = resultIdAdapter.fromJson(reader)
        2 -> customKeys = customKeysAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A notificationId that never appeared throws a missing-property error, while an absent
    // resultId or customKeys just stays null.
    return PushNotificationContext(
        notificationId = notificationId ?: throw Util.missingProperty("notificationId", "notificationId",
            reader),
        resultId = resultId,
        customKeys = customKeys
    )
  }

  override fun toJson(writer: JsonWriter, value_: PushNotificationContext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("notificationId")
    notificationIdAdapter.toJson(writer, value_.notificationId)
    writer.name("resultId")
    resultIdAdapter.toJson(writer, value_.resultId)
    writer.name("customKeys")
    customKeysAdapter.toJson(writer, value_.customKeys)
    writer.endObject()
  }

  /**
   * The capacity of 45 is the exact length of the resulting text.
   */
  override fun toString(): String {
    return buildString(45) {
      append("GeneratedJsonAdapter(")
      append("PushNotificationContext")
      append(')')
    }
  }
}
