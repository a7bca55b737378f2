/*
 * Reads and writes DownloadMetadataDuration as JSON and handles the default value of label. While
 * reading, a bitmask records which parameters with defaults were absent from the JSON. If label
 * was present, the plain constructor is called. Otherwise the Kotlin default-argument constructor
 * is looked up by reflection, cached, and passed the mask so label takes its declared default.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("unused")
class DownloadMetadataDurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DownloadMetadataDuration>() {
  private val options: JsonReader.Options =
    JsonReader.Options.of("inSeconds", "label")

  private val inSecondsAdapter: JsonAdapter<Int> = moshi.adapter(
      Int::class.java, emptySet(), "inSeconds")

  private val labelAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, emptySet(), "label")

  /**
   * Volatile so that a constructor cached by one thread is visible to others; two concurrent first
   * calls may each look it up and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<DownloadMetadataDuration>? = null

  override fun fromJson(reader: JsonReader): DownloadMetadataDuration {
    var inSeconds: Int? = null
    var label: String? = null
    // All bits set means every parameter with a default still uses that default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          inSeconds = inSecondsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "inSeconds", "inSeconds", reader)
        }
        1 -> {
          label = labelAdapter.fromJson(reader)
          // Clear the default-value bit of label, which was read from the JSON.
          mask0 = mask0 and -3
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -3 means label was read from the JSON, so no default is needed and the direct call
    // suffices.
    return if (mask0 == -3) {
      @Suppress("UNCHECKED_CAST")
      DownloadMetadataDuration(
          inSeconds = inSeconds ?: throw Util.missingProperty("inSeconds", "inSeconds", reader),
          label = label
      )
    } else {
      val localConstructor: Constructor<DownloadMetadataDuration> = constructorRef ?:
          DownloadMetadataDuration::class.java.getDeclaredConstructor(Int::class.java,
              String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it }
      // The mask, still -1 here, tells the constructor to apply label's default; the trailing null
      // fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(
          inSeconds  ?: throw Util.missingProperty("inSeconds", "inSeconds", reader),
          label,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DownloadMetadataDuration?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("inSeconds")
    inSecondsAdapter.toJson(writer, value_.inSeconds)
    writer.name("label")
    labelAdapter.toJson(writer, value_.label)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("DownloadMetadataDuration").append(')') }
}
