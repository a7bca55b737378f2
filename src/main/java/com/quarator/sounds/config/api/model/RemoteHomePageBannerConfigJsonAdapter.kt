/*
 * Converts RemoteHomePageBannerConfig to and from JSON with Moshi. fromJson loops over the
 * object's keys and maps each one through the options table to a slot. It rejects explicit nulls
 * for the five required values, and after the closing brace it throws for any required key that
 * never appeared. The alternate URL is the one optional field: it uses its own nullable adapter,
 * and if the key is absent the field simply stays null. toJson writes all six keys in a fixed
 * order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteHomePageBannerConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteHomePageBannerConfig>() {
    /**
     * Position in this list is the branch number in fromJson; "url" is 4 and
     * "alternateUrlForAmazonDevices" is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bannerEnabled",
        "message",
        "buttonTitle",
        "buttonEnabled",
        "url",
        "alternateUrlForAmazonDevices")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "bannerEnabled")

    /**
     * Shared by message, buttonTitle and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")

    /**
     * Declared as String? so that its result can be stored without a null check.
     */
    private val alternateUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "alternateUrlForAmazonDevices")

    override fun fromJson(reader: JsonReader): RemoteHomePageBannerConfig {
        var bannerEnabled: Boolean? = null
        var message: String? = null
        var buttonTitle: String? = null
        var buttonEnabled: Boolean? = null
        var url: String? = null
        var alternateUrlForAmazonDevices: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice keeps its last value, and unknown keys fall to -1 and are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    bannerEnabled = booleanAdapter.fromJson(reader)
                    if (bannerEnabled == null) {
                        throw Util.unexpectedNull("bannerEnabled", "bannerEnabled", reader)
                    }
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                }
                2 -> {
                    buttonTitle = stringAdapter.fromJson(reader)
                    if (buttonTitle == null) {
                        throw Util.unexpectedNull("buttonTitle", "buttonTitle", reader)
                    }
                }
                3 -> {
                    buttonEnabled = booleanAdapter.fromJson(reader)
                    if (buttonEnabled == null) {
                        throw Util.unexpectedNull("buttonEnabled", "buttonEnabled", reader)
                    }
                }
                4 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                // There is no null check here, so a JSON null, or a later null for a repeated key,
                // leaves this property null.
                5 -> alternateUrlForAmazonDevices = alternateUrlAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required values are verified only after the whole object is read; for example, an object
        // lacking "buttonTitle" throws missingProperty here.
        reader.endObject()
        return RemoteHomePageBannerConfig(
            bannerEnabled = bannerEnabled ?: throw Util.missingProperty("bannerEnabled", "bannerEnabled", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            buttonTitle = buttonTitle ?: throw Util.missingProperty("buttonTitle", "buttonTitle", reader),
            buttonEnabled = buttonEnabled ?: throw Util.missingProperty("buttonEnabled", "buttonEnabled", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            alternateUrlForAmazonDevices = alternateUrlForAmazonDevices
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteHomePageBannerConfig?) {
        // Null input throws instead of producing a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bannerEnabled")
        booleanAdapter.toJson(writer, value.bannerEnabled)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("buttonTitle")
        stringAdapter.toJson(writer, value.buttonTitle)
        writer.name("buttonEnabled")
        booleanAdapter.toJson(writer, value.buttonEnabled)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        // The optional key is written every time, whatever its value.
        writer.name("alternateUrlForAmazonDevices")
        alternateUrlAdapter.toJson(writer, value.alternateUrlForAmazonDevices)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 48 is the exact length: 21 prefix characters, 26 for the type name and 1 for
        // the closing parenthesis.
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("RemoteHomePageBannerConfig").append(')')
        }
    }
}
