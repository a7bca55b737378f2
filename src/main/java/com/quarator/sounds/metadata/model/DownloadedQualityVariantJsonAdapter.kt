/*
 * Converts DownloadedQualityVariant to and from a JSON object with the keys bitrate, fileUrl and
 * fileSizeLabel. Reading walks the object key by key, matches each name against the options table
 * and passes the value to a per-field adapter taken from the Moshi instance. The object is built
 * only after the whole JSON object has been consumed, so missing required fields are detected at
 * the end. Writing emits all three keys in a fixed order.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class DownloadedQualityVariantJsonAdapter(moshi: Moshi) :
  JsonAdapter<DownloadedQualityVariant>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bitrate", "fileUrl",
      "fileSizeLabel")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "bitrate")

  private val fileUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fileUrl")

  private val fileSizeLabelAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "fileSizeLabel")

  public override fun fromJson(reader: JsonReader): DownloadedQualityVariant {
    var bitrate: Int? = null
    var fileUrl: String? = null
    var fileSizeLabel: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, or -1 without consuming it, which is
      // why the -1 branch must skip the name before the value. A repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> bitrate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bitrate",
            "bitrate", reader)
        1 -> fileUrl = fileUrlAdapter.fromJson(reader)
        2 -> fileSizeLabel = fileSizeLabelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSizeLabel",
            "fileSizeLabel", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent bitrate or fileSizeLabel fails here, while an explicit JSON null for either fails
    // earlier in the loop; fileUrl may stay null.
    return DownloadedQualityVariant(
        bitrate = bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
        fileUrl = fileUrl,
        fileSizeLabel = fileSizeLabel ?: throw Util.missingProperty("fileSizeLabel", "fileSizeLabel",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DownloadedQualityVariant?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bitrate")
    intAdapter.toJson(writer, value_.bitrate)
    writer.name("fileUrl")
    fileUrlAdapter.toJson(writer, value_.fileUrl)
    writer.name("fileSizeLabel")
    fileSizeLabelAdapter.toJson(writer, value_.fileSizeLabel)
    writer.endObject()
  }

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("DownloadedQualityVariant").append(')') }
}
