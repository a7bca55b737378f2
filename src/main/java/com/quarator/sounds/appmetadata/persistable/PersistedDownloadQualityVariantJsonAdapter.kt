/*
 * Converts PersistedDownloadQualityVariant to and from a JSON object. fromJson matches each name
 * against options, reads bitrate with an Int adapter and both strings with String adapters, and
 * skips unknown keys. bitrate and fileSizeLabel are required: an explicit null throws during the
 * scan, and a missing key throws after endObject. fileUrl may be null or absent. toJson writes the
 * three keys in the same order as options.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistedDownloadQualityVariantJsonAdapter(moshi: Moshi) :
    JsonAdapter<PersistedDownloadQualityVariant>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("bitrate", "fileUrl", "fileSizeLabel")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "bitrate")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "fileUrl")

  /**
   * This is requested exactly like stringAdapter, so fileSizeLabel is kept non-null only by the
   * checks in fromJson.
   */
  private val nonNullStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "fileSizeLabel")

  override fun fromJson(reader: JsonReader):
      PersistedDownloadQualityVariant {
    reader.beginObject()

    // Boxed so that null can mean "not seen yet"; for example {"fileSizeLabel":"5 MB"} leaves
    // bitrate null, and the missingProperty check then throws.
    var bitrate: Int? = null
    var fileUrl: String? = null
    var fileSizeLabel: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bitrate = intAdapter.fromJson(reader)
          if (bitrate == null) {
            throw Util.unexpectedNull("bitrate", "bitrate", reader)
          }
        }
        // There is no null check here, so fileUrl stays null whether its key is absent or holds
        // null.
        1 -> fileUrl = stringAdapter.fromJson(reader)
        2 -> {
          fileSizeLabel = nonNullStringAdapter.fromJson(reader)
          if (fileSizeLabel == null) {
            throw Util.unexpectedNull("fileSizeLabel", "fileSizeLabel", reader)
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
    if (bitrate == null) {
      throw Util.missingProperty("bitrate", "bitrate", reader)
    }
    if (fileSizeLabel == null) {
      throw Util.missingProperty("fileSizeLabel", "fileSizeLabel", reader)
    }
    return PersistedDownloadQualityVariant(
        bitrate = bitrate,
        fileUrl = fileUrl,
        fileSizeLabel = fileSizeLabel
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: PersistedDownloadQualityVariant?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bitrate")
    intAdapter.toJson(writer, value_.bitrate)
    writer.name("fileUrl")
    stringAdapter.toJson(writer, value_.fileUrl)
    writer.name("fileSizeLabel")
    nonNullStringAdapter.toJson(writer, value_.fileSizeLabel)
    writer.endObject()
  }

  /**
   * The capacity 53 equals the result length: 21 for the prefix, 31 for the class name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(53) {
    append("GeneratedJsonAdapter(").append("PersistedDownloadQualityVariant")
        .append(')')
  }
}
