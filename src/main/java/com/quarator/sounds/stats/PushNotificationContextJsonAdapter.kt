/*
 * Converts PushNotificationContext to and from a JSON object with Moshi, handing each field to an
 * adapter taken from the Moshi instance at construction. fromJson accepts keys in any order,
 * matches them against a prebuilt name table, holds the values in locals and builds the object
 * only after the closing brace. toJson writes all three keys in a fixed order. Only notificationId
 * is required: a missing or null value fails, while resultId and customKeys stay null when absent.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class PushNotificationContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PushNotificationContext>() {
  /**
   * The index of each name here must match the when branches in fromJson: 0 is notificationId, 1
   * is resultId and 2 is customKeys.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("notificationId", "resultId",
      "customKeys")

  private val notificationIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "notificationId")

  private val resultIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "resultId")

  private val customKeysAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "customKeys")

  override fun toString(): String = "GeneratedJsonAdapter(" + "PushNotificationContext" + ")"

  override fun fromJson(reader: JsonReader): PushNotificationContext {
    var notificationId: Int? = null
    var resultId: String? = null
    var customKeys: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for notificationId throws at once, because the field is a non-null
        // Int.
        0 -> notificationId = notificationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notificationId", "notificationId", reader)
        1 -> resultId = resultIdAdapter.fromJson(reader)
        2 -> customKeys = customKeysAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the input do
          // not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // notificationId is still null here only when the key never appeared, and missingProperty then
    // throws.
    return PushNotificationContext(
        notificationId = notificationId ?: throw Util.missingProperty("notificationId", "notificationId", reader),
        resultId = resultId,
        customKeys = customKeys
    )
  }

  override fun toJson(writer: JsonWriter, value: PushNotificationContext?) {
    if (value == null) {
      // A null value is refused, so callers that write nullable values must wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("notificationId")
    notificationIdAdapter.toJson(writer, value.notificationId)
    writer.name("resultId")
    // The key name is always written before delegating, so a null resultId or customKeys is
    // handled by the writer's own null settings.
    resultIdAdapter.toJson(writer, value.resultId)
    writer.name("customKeys")
    customKeysAdapter.toJson(writer, value.customKeys)
    writer.endObject()
  }
}
