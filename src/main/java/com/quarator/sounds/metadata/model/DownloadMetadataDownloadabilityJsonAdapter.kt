/*
 * Reads and writes DownloadMetadataDownloadability as JSON, where all four keys are required and
 * none may be null. While scanning keys, fromJson collects values into nullable locals and checks
 * them only at the end. As a result, a key given as null fails at once, while a key that never
 * appears fails only after the whole object is consumed. Unknown keys are skipped, so extra fields
 * do not break parsing.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

@Suppress("unused")
class DownloadMetadataDownloadabilityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DownloadMetadataDownloadability>() {
  private val options: JsonReader.Options =
    JsonReader.Options.of("lowQualityVariant",
      "mediumQualityVariant",
      "highQualityVariant",
      "drm")

  /**
   * One adapter serves all three variant fields because they share a type.
   */
  private val qualityVariantAdapter: JsonAdapter<DownloadedQualityVariant> =
    moshi.adapter(DownloadedQualityVariant::class.java, emptySet(), "lowQualityVariant")

  private val drmAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
    emptySet(), "isDrm")

  override fun fromJson(reader: JsonReader): DownloadMetadataDownloadability {
    var lowQualityVariant: DownloadedQualityVariant? = null
    var mediumQualityVariant: DownloadedQualityVariant? = null
    var highQualityVariant: DownloadedQualityVariant? = null
    var isDrm: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched key in options, for example 3 for drm, or -1
      // for a key that is not listed.
      when (reader.selectName(options)) {
        0 -> lowQualityVariant = qualityVariantAdapter.fromJson(
            reader) ?: throw Util.unexpectedNull("lowQualityVariant",
            "lowQualityVariant", reader)
        1 -> mediumQualityVariant = qualityVariantAdapter.fromJson(
            reader) ?: throw Util.unexpectedNull("mediumQualityVariant",
            "mediumQualityVariant", reader)
        2 -> highQualityVariant = qualityVariantAdapter.fromJson(
            reader) ?: throw Util.unexpectedNull("highQualityVariant",
            "highQualityVariant", reader)
        // Errors name both the Kotlin property isDrm and the JSON key drm, since the two differ.
        3 -> isDrm = drmAdapter.fromJson(
            reader) ?: throw Util.unexpectedNull("isDrm",
            "drm", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Util.missingProperty raises a JsonDataException for a key that was absent, which is kept
    // distinct from the explicit-null case above.
    return DownloadMetadataDownloadability(
        lowQualityVariant = lowQualityVariant ?: throw Util.missingProperty("lowQualityVariant",
            "lowQualityVariant", reader),
        mediumQualityVariant = mediumQualityVariant ?: throw
        Util.missingProperty("mediumQualityVariant", "mediumQualityVariant", reader),
        highQualityVariant = highQualityVariant ?: throw Util.missingProperty("highQualityVariant",
            "highQualityVariant", reader),
        isDrm = isDrm ?: throw Util.missingProperty("isDrm", "drm", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DownloadMetadataDownloadability?): Unit {
    // A null top-level value is rejected here; callers that need null written out must wrap the
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lowQualityVariant")
    qualityVariantAdapter.toJson(writer, value_.lowQualityVariant)
    writer.name("mediumQualityVariant")
    qualityVariantAdapter.toJson(writer, value_.mediumQualityVariant)
    writer.name("highQualityVariant")
    qualityVariantAdapter.toJson(writer, value_.highQualityVariant)
    writer.name("drm")
    drmAdapter.toJson(writer, value_.isDrm)
    writer.endObject()
  }

  /**
   * Capacity 53 is the exact result length: 21 characters of prefix, 31 of type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(53) {
    append("GeneratedJsonAdapter(").append("DownloadMetadataDownloadability").append(')') }
}
