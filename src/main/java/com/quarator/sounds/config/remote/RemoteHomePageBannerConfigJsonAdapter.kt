/*
 * Converts RemoteHomePageBannerConfig to and from a JSON object with Moshi. fromJson reads keys in
 * any order into local nullable holders by matching each name against the options table. Once the
 * object is closed, it checks that all five required fields were seen before calling the
 * constructor. alternateUrlForAmazonDevices is the only field that may be absent or null. toJson
 * writes all six keys in a fixed order. The three delegate adapters are built once from the
 * supplied Moshi and reused on every call.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteHomePageBannerConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteHomePageBannerConfig>() {
    /**
     * selectName returns a key's position in this list, so this order fixes the when-branch
     * numbers: a key "url" yields 4 and "alternateUrlForAmazonDevices" yields 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bannerEnabled", "message", "buttonTitle",
            "buttonEnabled", "url", "alternateUrlForAmazonDevices")

    /**
     * One Boolean adapter serves both bannerEnabled and buttonEnabled, and stringAdapter likewise
     * serves message, buttonTitle and url.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
            "bannerEnabled")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Same String type as stringAdapter, but used only for alternateUrlForAmazonDevices, whose
     * result is passed on without a null check.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "alternateUrlForAmazonDevices")

    override fun toString(): String {
        // The capacity is the exact label length: 21 prefix characters, 26 for the class name and
        // the closing parenthesis make 48.
        return StringBuilder(48)
                .append("GeneratedJsonAdapter(").append("RemoteHomePageBannerConfig").append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): RemoteHomePageBannerConfig {
        reader.beginObject()
        var bannerEnabled: Boolean? = null
        var message: String? = null
        var buttonTitle: String? = null
        var buttonEnabled: Boolean? = null
        var url: String? = null
        var alternateUrlForAmazonDevices: String? = null
        while (reader.hasNext()) {
            // An unrecognised key gives -1, and skipName and skipValue then consume the unmatched
            // name and its value so the loop can move on. A key repeated in the object overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bannerEnabled = booleanAdapter.fromJson(reader)
                    // A key present with a JSON null fails here with unexpectedNull. This is a
                    // different error from the missingProperty one raised after the loop when the
                    // key never appears.
                    if (bannerEnabled == null) {
                        throw Util.unexpectedNull("bannerEnabled",
                                "bannerEnabled", reader)
                    }
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message",
                                "message", reader)
                    }
                }
                2 -> {
                    buttonTitle = stringAdapter.fromJson(reader)
                    if (buttonTitle == null) {
                        throw Util.unexpectedNull("buttonTitle",
                                "buttonTitle", reader)
                    }
                }
                3 -> {
                    buttonEnabled = booleanAdapter.fromJson(reader)
                    if (buttonEnabled == null) {
                        throw Util.unexpectedNull("buttonEnabled",
                                "buttonEnabled", reader)
                    }
                }
                4 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url",
                                "url", reader)
                    }
                }
                5 -> {
                    // No null check here, so an explicit null and an absent key both leave this
                    // null for the constructor.
                    alternateUrlForAmazonDevices = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // endObject has already run, so these checks see the whole object. The first missing
        // required field in this order is the one reported.
        if (bannerEnabled == null) {
            throw Util.missingProperty("bannerEnabled",
                    "bannerEnabled", reader)
        }
        if (message == null) {
            throw Util.missingProperty("message",
                    "message", reader)
        }
        if (buttonTitle == null) {
            throw Util.missingProperty("buttonTitle",
                    "buttonTitle", reader)
        }
        if (buttonEnabled == null) {
            throw Util.missingProperty("buttonEnabled",
                    "buttonEnabled", reader)
        }
        if (url == null) {
            throw Util.missingProperty("url",
                    "url", reader)
        }
        return RemoteHomePageBannerConfig(bannerEnabled, message, buttonTitle, buttonEnabled, url, alternateUrlForAmazonDevices)
    }

    override fun toJson(writer: JsonWriter, value_: RemoteHomePageBannerConfig?) {
        // Null is refused rather than written, so callers holding an optional config must use the
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("bannerEnabled")
        booleanAdapter.toJson(writer, value_.bannerEnabled)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("buttonTitle")
        stringAdapter.toJson(writer, value_.buttonTitle)
        writer.name("buttonEnabled")
        booleanAdapter.toJson(writer, value_.buttonEnabled)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("alternateUrlForAmazonDevices")
        nullableStringAdapter.toJson(writer, value_.alternateUrlForAmazonDevices)
        writer.endObject()
    }
}
