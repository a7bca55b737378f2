/*
 * Converts RemoteSettingsConfig to and from JSON in Moshi's generated-adapter style. Reading walks
 * the object once, matches each key against a fixed options table and decodes values with one
 * shared String adapter. The config is only built after endObject, so a key seen anywhere in the
 * object counts. Writing emits the four fields in a fixed order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteSettingsConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteSettingsConfig>() {

    /**
     * The position of each name sets its branch in fromJson: 0 is faqUrl and 3 is
     * privacyNoticeUrl, so reordering these names without the branches would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("faqUrl", "termsUrl", "privacyUrl", "privacyNoticeUrl")
    
    /**
     * A single String adapter serves all four fields, since each is a String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "faqUrl")
    
    override fun fromJson(reader: JsonReader): RemoteSettingsConfig {
        reader.beginObject()
        
        var faqUrl: String? = null
        var termsUrl: String? = null
        var privacyUrl: String? = null
        var privacyNoticeUrl: String? = null
        
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a known key throws right away, so {"faqUrl": null} fails rather
                // than reading as unset.
                0 -> faqUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("faqUrl", "faqUrl", reader)
                1 -> termsUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("termsUrl", "termsUrl", reader)
                2 -> privacyUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyUrl", "privacyUrl", reader)
                3 -> privacyNoticeUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyNoticeUrl", "privacyNoticeUrl", reader)
                -1 -> {
                    // Unknown keys make selectName return -1, and both the name and its value are
                    // skipped, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        
        reader.endObject()
        
        // A key missing from the JSON leaves its local null and construction throws
        // missingProperty; if a key repeats, the last value wins.
        return RemoteSettingsConfig(
            faqUrl = faqUrl ?: throw Util.missingProperty("faqUrl", "faqUrl", reader),
            termsUrl = termsUrl ?: throw Util.missingProperty("termsUrl", "termsUrl", reader),
            privacyUrl = privacyUrl ?: throw Util.missingProperty("privacyUrl", "privacyUrl", reader),
            privacyNoticeUrl = privacyNoticeUrl ?: throw Util.missingProperty("privacyNoticeUrl", "privacyNoticeUrl", reader)
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: RemoteSettingsConfig?) {
        // A null value is rejected here; writing nullable values needs the nullSafe wrapper.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        
        writer.beginObject()
        writer.name("faqUrl")
        stringAdapter.toJson(writer, value_.faqUrl)
        writer.name("termsUrl")
        stringAdapter.toJson(writer, value_.termsUrl)
        writer.name("privacyUrl")
        stringAdapter.toJson(writer, value_.privacyUrl)
        writer.name("privacyNoticeUrl")
        stringAdapter.toJson(writer, value_.privacyNoticeUrl)
        writer.endObject()
    }
    
    /**
     * Returns the fixed label GeneratedJsonAdapter(RemoteSettingsConfig); the number only presizes
     * the builder.
     */
    override fun toString(): String = (42).let { sb ->
        StringBuilder(sb).append("GeneratedJsonAdapter(").append("RemoteSettingsConfig").append(')').toString()
    }
}
