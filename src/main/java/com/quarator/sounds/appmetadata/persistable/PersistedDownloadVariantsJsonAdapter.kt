/*
 * Converts PersistedDownloadVariants to and from a JSON object with the keys isDrm, lowQuality,
 * mediumQuality and highQuality, and all four are required. fromJson reads the keys in any order
 * into nullable locals, skips unknown keys, and builds the object only after the closing brace.
 * toJson writes all four keys in a fixed order. The Boolean value goes through booleanAdapter, and
 * all three quality values share qualityVariantAdapter.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistedDownloadVariantsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedDownloadVariants>() {
    /**
     * selectName returns the position of a key in this list, or -1 for any other key, so the when
     * branches in fromJson depend on this exact order: 0 is isDrm and 3 is highQuality.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isDrm",
	    "lowQuality",
	    "mediumQuality",
	    "highQuality")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
	    emptySet(), "isDrm")

    /**
     * One adapter serves all three quality fields because they share a type, and the "lowQuality"
     * name passed here is used for all of them.
     */
    private val qualityVariantAdapter: JsonAdapter<PersistedDownloadQualityVariant> =
            moshi.adapter(PersistedDownloadQualityVariant::class.java, emptySet(), "lowQuality")

    /**
     * The capacity is the exact length of the text: 21 characters for the prefix, 25 for the class
     * name and 1 for the closing parenthesis, which makes 47.
     */
    override fun toString(): String = buildString(47) {
	    append("GeneratedJsonAdapter(").append("PersistedDownloadVariants").append(')')
    }

    override fun fromJson(reader: JsonReader): PersistedDownloadVariants {
	    var isDrm: Boolean? = null
	    var lowQuality: PersistedDownloadQualityVariant? = null
	    var mediumQuality: PersistedDownloadQualityVariant? = null
	    var highQuality: PersistedDownloadQualityVariant? = null

	    reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one. An explicit JSON
            // null for any known key throws at once instead of leaving the field unset.
            when (reader.selectName(options)) {
                0 -> isDrm = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDrm", "isDrm", reader)

                1 -> lowQuality = qualityVariantAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lowQuality", "lowQuality", reader)

                2 -> mediumQuality = qualityVariantAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mediumQuality", "mediumQuality", reader)

                3 -> highQuality = qualityVariantAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("highQuality", "highQuality", reader)

		        -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
	    }

        reader.endObject()

        // A key that never appeared is still null here and throws missingProperty. Checks run in
        // parameter order, so only the first missing key is reported.
        return PersistedDownloadVariants(
                isDrm = isDrm ?: throw Util.missingProperty("isDrm", "isDrm", reader),
                lowQuality = lowQuality ?: throw Util.missingProperty("lowQuality", "lowQuality", reader),
                mediumQuality = mediumQuality ?: throw Util.missingProperty("mediumQuality", "mediumQuality", reader),
                highQuality = highQuality ?: throw Util.missingProperty("highQuality", "highQuality", reader)
        )
    }

    /**
     * A null value is rejected outright; callers that need to write null must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PersistedDownloadVariants?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("isDrm")
        booleanAdapter.toJson(writer, value.isDrm)

        writer.name("lowQuality")
        qualityVariantAdapter.toJson(writer, value.lowQuality)

        writer.name("mediumQuality")
        qualityVariantAdapter.toJson(writer, value.mediumQuality)

        writer.name("highQuality")
        qualityVariantAdapter.toJson(writer, value.highQuality)

        writer.endObject()
    }
}
