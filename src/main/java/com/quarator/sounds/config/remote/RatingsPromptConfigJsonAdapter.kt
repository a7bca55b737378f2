/*
 * Converts RatingsPromptConfig to and from JSON with Moshi's streaming reader and writer. The
 * constructor builds a name table and one delegate adapter per value type once, and both
 * directions reuse them. fromJson reads keys in any order into nullable locals and skips unknown
 * keys. It throws at once on an explicit JSON null, and after the object closes it throws on any
 * field that never appeared. toJson writes all nine fields in declaration order under the same
 * names, so fromJson can read its output back.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class RatingsPromptConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RatingsPromptConfig>() {
    /**
     * selectName returns a position in this list, so 0 is googleAppStoreRatingUrl and 8 is
     * enabledOnGalriDor; reordering it without changing the when branches would store values in
     * the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("googleAppStoreRatingUrl", "amazonAppStoreRatingUrl", "lastSeenPeriodDays", "listenedPeriodDays",
                "listenedCount", "displayProbability", "enabledOnColdStart", "enabledOnWarmStart", "enabledOnGalriDor")
    /**
     * One adapter per value type serves every field of that type; stringAdapter reads both URLs,
     * and intAdapter reads all three Int fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "googleAppStoreRatingUrl")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "lastSeenPeriodDays")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "displayProbability")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "enabledOnColdStart")
    /**
     * Locals start as null so that, after the loop, null means the key never appeared; a repeated
     * key overwrites the earlier value, so the last one wins.
     */
    override fun fromJson(reader: JsonReader): RatingsPromptConfig {
        var googleAppStoreRatingUrl: String? = null
        var amazonAppStoreRatingUrl: String? = null
        var lastSeenPeriodDays: Int? = null
        var listenedPeriodDays: Int? = null
        var listenedCount: Int? = null
        var displayProbability: Double? = null
        var enabledOnColdStart: Boolean? = null
        var enabledOnWarmStart: Boolean? = null
        var enabledOnGalriDor: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 when
            // the key is not in the table.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys and their values, of any shape, are discarded, so extra fields
                    // in the remote JSON do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Every property is non-null, so a JSON null for a known key fails here
                    // through unexpectedNull rather than being left for the missing-property
                    // check.
                    googleAppStoreRatingUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("googleAppStoreRatingUrl", "googleAppStoreRatingUrl", reader)
                }
                1 -> {
                    amazonAppStoreRatingUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amazonAppStoreRatingUrl", "amazonAppStoreRatingUrl", reader)
                }
                2 -> {
                    lastSeenPeriodDays = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastSeenPeriodDays", "lastSeenPeriodDays", reader)
                }
                3 -> {
                    listenedPeriodDays = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listenedPeriodDays", "listenedPeriodDays", reader)
                }
                4 -> {
                    listenedCount = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listenedCount", "listenedCount", reader)
                }
                5 -> {
                    displayProbability = this.doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayProbability", "displayProbability", reader)
                }
                6 -> {
                    enabledOnColdStart = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabledOnColdStart", "enabledOnColdStart", reader)
                }
                7 -> {
                    enabledOnWarmStart = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabledOnWarmStart", "enabledOnWarmStart", reader)
                }
                8 -> {
                    enabledOnGalriDor = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabledOnGalriDor", "enabledOnGalriDor", reader)
                }
            }
        }
        // Consumes the closing brace; construction happens only after the whole object has been
        // read, so a field that comes late in the JSON still counts.
        reader.endObject()
        // Fields are checked in declaration order, and the first absent one throws
        // missingProperty. For input {"listenedCount":3}, parsing stops at
        // googleAppStoreRatingUrl, and only that name is reported.
        return RatingsPromptConfig(googleAppStoreRatingUrl = googleAppStoreRatingUrl
                ?: throw Util.missingProperty("googleAppStoreRatingUrl", "googleAppStoreRatingUrl", reader),
                amazonAppStoreRatingUrl = amazonAppStoreRatingUrl
                        ?: throw Util.missingProperty("amazonAppStoreRatingUrl", "amazonAppStoreRatingUrl", reader),
                lastSeenPeriodDays = lastSeenPeriodDays
                        ?: throw Util.missingProperty("lastSeenPeriodDays", "lastSeenPeriodDays", reader),
                listenedPeriodDays = listenedPeriodDays
                        ?: throw Util.missingProperty("listenedPeriodDays", "listenedPeriodDays", reader),
                listenedCount = listenedCount
                        ?: throw Util.missingProperty("listenedCount", "listenedCount", reader),
                displayProbability = displayProbability
                        ?: throw Util.missingProperty("displayProbability", "displayProbability", reader),
                enabledOnColdStart = enabledOnColdStart
                        ?: throw Util.missingProperty("enabledOnColdStart", "enabledOnColdStart", reader),
                enabledOnWarmStart = enabledOnWarmStart
                        ?: throw Util.missingProperty("enabledOnWarmStart", "enabledOnWarmStart", reader),
                enabledOnGalriDor = enabledOnGalriDor
                        ?: throw Util.missingProperty("enabledOnGalriDor", "enabledOnGalriDor", reader))
    }
    /**
     * A null value is rejected rather than written as JSON null; wrapping the adapter with
     * nullSafe() deals with null before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value_: RatingsPromptConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("googleAppStoreRatingUrl")
        this.stringAdapter.toJson(writer, value_.googleAppStoreRatingUrl)
        writer.name("amazonAppStoreRatingUrl")
        this.stringAdapter.toJson(writer, value_.amazonAppStoreRatingUrl)
        writer.name("lastSeenPeriodDays")
        this.intAdapter.toJson(writer, value_.lastSeenPeriodDays)
        writer.name("listenedPeriodDays")
        this.intAdapter.toJson(writer, value_.listenedPeriodDays)
        writer.name("listenedCount")
        this.intAdapter.toJson(writer, value_.listenedCount)
        writer.name("displayProbability")
        this.doubleAdapter.toJson(writer, value_.displayProbability)
        writer.name("enabledOnColdStart")
        this.booleanAdapter.toJson(writer, value_.enabledOnColdStart)
        writer.name("enabledOnWarmStart")
        this.booleanAdapter.toJson(writer, value_.enabledOnWarmStart)
        writer.name("enabledOnGalriDor")
        this.booleanAdapter.toJson(writer, value_.enabledOnGalriDor)
        writer.endObject()
    }
    override fun toString(): String {
        // 41 is only the initial capacity of the StringBuilder; the result is always
        // GeneratedJsonAdapter(RatingsPromptConfig).
        return buildString(41) { append("GeneratedJsonAdapter(").append("RatingsPromptConfig").append(')') }
    }
}
