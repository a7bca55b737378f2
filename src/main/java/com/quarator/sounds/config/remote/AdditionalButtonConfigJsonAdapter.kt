/*
 * Reads and writes AdditionalButtonConfig as a JSON object with the keys enabled, title and url.
 * fromJson stores each value in a nullable local as its name is matched and skips unknown keys.
 * Once the object ends, it requires all three values. toJson writes them in the fixed order
 * enabled, title, url. One string adapter serves both title and url.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

class AdditionalButtonConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdditionalButtonConfig>() {

    /**
     * Order matters: selectName returns 0, 1 or 2 by position in this list, matching the when
     * branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("enabled", "title", "url")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    /**
     * Shared by title and url; the field name passed here only labels Moshi's lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String =
        "GeneratedJsonAdapter(AdditionalButtonConfig)"

    override fun fromJson(reader: JsonReader): AdditionalButtonConfig {
        reader.beginObject()

        var enabled: Boolean? = null
        var title: String? = null
        var url: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it and its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for any of the three keys fails at once instead of counting as
                // missing.
                0 -> enabled = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
            }
        }

        reader.endObject()

        // A key never seen stays null and fails here; with {"enabled":true,"title":"A"} the url
        // check throws missingProperty.
        return AdditionalButtonConfig(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdditionalButtonConfig?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
