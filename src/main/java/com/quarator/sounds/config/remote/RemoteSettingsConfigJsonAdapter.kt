/*
 * Converts RemoteSettingsConfig to and from a JSON object with Moshi. fromJson walks the object
 * once, matches each key against a fixed name table, and keeps every recognised value in a
 * nullable local. After the object closes, it builds the config and fails on any key that never
 * appeared. toJson writes all four fields back in a fixed order. A single String adapter serves
 * every field.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteSettingsConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteSettingsConfig>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the 0 to 3
     * branches in fromJson.
     */
    private val options: Options =
        Options.of("faqUrl", "termsUrl", "privacyUrl", "privacyNoticeUrl")
    /**
     * One String adapter with no qualifier annotations is reused for all four fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "faqUrl")

    /**
     * The capacity of 42 is the exact length: 21 for "GeneratedJsonAdapter(", 20 for the class
     * name and 1 for ")".
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("RemoteSettingsConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): RemoteSettingsConfig {
        var faqUrl: String? = null
        var termsUrl: String? = null
        var privacyUrl: String? = null
        var privacyNoticeUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears more than once, its later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails at once through unexpectedNull, rather than being
                // treated like a missing key.
                0 -> faqUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("faqUrl", "faqUrl", reader)
                1 -> termsUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("termsUrl", "termsUrl", reader)
                2 -> privacyUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("privacyUrl", "privacyUrl", reader)
                3 -> privacyNoticeUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("privacyNoticeUrl", "privacyNoticeUrl", reader)
            }
        }
        // Properties are checked only after the whole object has been consumed, so a missing key
        // is reported after endObject. For example, {} fails on faqUrl first.
        reader.endObject()
        return RemoteSettingsConfig(
            faqUrl = faqUrl ?: throw Util.missingProperty("faqUrl", "faqUrl", reader),
            termsUrl = termsUrl ?: throw Util.missingProperty("termsUrl", "termsUrl", reader),
            privacyUrl = privacyUrl ?: throw Util.missingProperty("privacyUrl", "privacyUrl", reader),
            privacyNoticeUrl = privacyNoticeUrl
                ?: throw Util.missingProperty("privacyNoticeUrl", "privacyNoticeUrl", reader)
        )
    }

    /**
     * A null value throws NullPointerException, so nullable values must go through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RemoteSettingsConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("faqUrl")
        stringAdapter.toJson(writer, value.faqUrl)
        writer.name("termsUrl")
        stringAdapter.toJson(writer, value.termsUrl)
        writer.name("privacyUrl")
        stringAdapter.toJson(writer, value.privacyUrl)
        writer.name("privacyNoticeUrl")
        stringAdapter.toJson(writer, value.privacyNoticeUrl)
        writer.endObject()
    }
}
