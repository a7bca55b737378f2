/*
 * Converts the international home page banner config between JSON and
 * RemoteHomePageInternationalBannerConfig using Moshi. Reading walks one JSON object and routes
 * each known key, by its index in options, to a child adapter. Each value is kept in a local, and
 * the result is built only after the whole object is consumed, so keys may come in any order. The
 * google and amazon values both go through the same InternationalBannerConfigData adapter. Writing
 * emits all three keys in a fixed order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteHomePageInternationalBannerConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteHomePageInternationalBannerConfig>() {

    /**
     * Index order here must match the when branches in fromJson: bannerEnabled is 0, google is 1
     * and amazon is 2, so reordering these names without the branches would swap fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("bannerEnabled", "google", "amazon")

    private val bannerEnabledAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "bannerEnabled")

    // Shared by the "google" and "amazon" fields
    private val googleAdapter: JsonAdapter<InternationalBannerConfigData> =
        moshi.adapter(InternationalBannerConfigData::class.java, emptySet(), "google")

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoteHomePageInternationalBannerConfig)"
    }

    @Suppress("ComplexMethod", "LongMethod", "NestedBlockDepth", "MagicNumber")
    override fun fromJson(reader: JsonReader): RemoteHomePageInternationalBannerConfig {
        reader.beginObject()
        var bannerEnabled: Boolean? = null
        var google: InternationalBannerConfigData? = null
        var amazon: InternationalBannerConfigData? = null
        // A repeated key overwrites the earlier local, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bannerEnabled = bannerEnabledAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bannerEnabled", "bannerEnabled", reader)
                }
                1 -> {
                    google = googleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("google", "google", reader)
                }
                2 -> {
                    amazon = googleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("amazon", "amazon", reader)
                }
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so both the name and its value
                    // are skipped; for example {"extra":1} is ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key sent as JSON null fails above with unexpectedNull, while a key that never appeared
        // fails here with missingProperty; both throw JsonDataException.
        return RemoteHomePageInternationalBannerConfig(
            bannerEnabled
                ?: throw Util.missingProperty("bannerEnabled", "bannerEnabled", reader),
            google
                ?: throw Util.missingProperty("google", "google", reader),
            amazon
                ?: throw Util.missingProperty("amazon", "amazon", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteHomePageInternationalBannerConfig?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! " + "Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("bannerEnabled")
        bannerEnabledAdapter.toJson(writer, value.bannerEnabled)
        writer.name("google")
        googleAdapter.toJson(writer, value.google)
        writer.name("amazon")
        googleAdapter.toJson(writer, value.amazon)
        writer.endObject()
    }
}
