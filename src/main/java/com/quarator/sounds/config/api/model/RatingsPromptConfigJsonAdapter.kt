/*
 * Reads and writes RatingsPromptConfig as a flat JSON object of two strings, three ints, one
 * double and three booleans. fromJson matches each key against a fixed options table and keeps
 * each decoded value in a nullable local. Once the object closes, it passes all nine values to the
 * constructor and fails on any that are absent or null. toJson writes the same nine keys in table
 * order. Four adapters, one per value type, are looked up once from the Moshi instance at
 * construction and reused for every field of that type.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RatingsPromptConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RatingsPromptConfig>() {
    /**
     * The position of each name here is the index selectName returns, and the when in fromJson
     * routes by that index, so inserting or reordering a name means renumbering the branches as
     * well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "googleAppStoreRatingUrl",
        "amazonAppStoreRatingUrl",
        "lastSeenPeriodDays",
        "listenedPeriodDays",
        "listenedCount",
        "displayProbability",
        "enabledOnColdStart",
        "enabledOnWarmStart",
        "enabledOnGalriDor"
    )

    /**
     * The third argument only labels the lookup; each adapter is shared by every field of its
     * type, so stringAdapter also decodes amazonAppStoreRatingUrl and intAdapter decodes all three
     * int fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "googleAppStoreRatingUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "lastSeenPeriodDays")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "displayProbability")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enabledOnColdStart")

    /**
     * Keys may arrive in any order and extra keys are tolerated; for example
     * {"listenedCount":3,"extra":true} sets listenedCount through branch 4 and skips extra through
     * -1, then throws missingProperty for googleAppStoreRatingUrl, the first argument still null.
     */
    override fun fromJson(reader: JsonReader): RatingsPromptConfig {
        reader.beginObject()
        var googleAppStoreRatingUrl: String? = null
        var amazonAppStoreRatingUrl: String? = null
        var lastSeenPeriodDays: Int? = null
        var listenedPeriodDays: Int? = null
        var listenedCount: Int? = null
        var displayProbability: Double? = null
        var enabledOnColdStart: Boolean? = null
        var enabledOnWarmStart: Boolean? = null
        var enabledOnGalriDor: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here instead of counting as absent, and a key
                    // repeated in the input simply overwrites the earlier value.
                    googleAppStoreRatingUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("googleAppStoreRatingUrl", "googleAppStoreRatingUrl", reader)
                }
                1 -> {
                    amazonAppStoreRatingUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amazonAppStoreRatingUrl", "amazonAppStoreRatingUrl", reader)
                }
                2 -> {
                    lastSeenPeriodDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastSeenPeriodDays", "lastSeenPeriodDays", reader)
                }
                3 -> {
                    listenedPeriodDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listenedPeriodDays", "listenedPeriodDays", reader)
                }
                4 -> {
                    listenedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listenedCount", "listenedCount", reader)
                }
                5 -> {
                    displayProbability = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayProbability", "displayProbability", reader)
                }
                6 -> {
                    enabledOnColdStart = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabledOnColdStart", "enabledOnColdStart", reader)
                }
                7 -> {
                    enabledOnWarmStart = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabledOnWarmStart", "enabledOnWarmStart", reader)
                }
                8 -> {
                    enabledOnGalriDor = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabledOnGalriDor", "enabledOnGalriDor", reader)
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and then its whole
                    // value, nested or not, are skipped before the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consuming the closing brace leaves the reader just past this object, so an enclosing
        // adapter can go on to its next value.
        reader.endObject()
        // Arguments are passed by position, so their order must follow RatingsPromptConfig's
        // constructor parameters; the elvis checks run left to right, so the first missing field
        // in this list is the one reported.
        return RatingsPromptConfig(
                googleAppStoreRatingUrl ?: throw Util.missingProperty("googleAppStoreRatingUrl", "googleAppStoreRatingUrl", reader),
                amazonAppStoreRatingUrl ?: throw Util.missingProperty("amazonAppStoreRatingUrl", "amazonAppStoreRatingUrl", reader),
                lastSeenPeriodDays ?: throw Util.missingProperty("lastSeenPeriodDays", "lastSeenPeriodDays", reader),
                listenedPeriodDays ?: throw Util.missingProperty("listenedPeriodDays", "listenedPeriodDays", reader),
                listenedCount ?: throw Util.missingProperty("listenedCount", "listenedCount", reader),
                displayProbability ?: throw Util.missingProperty("displayProbability", "displayProbability", reader),
                enabledOnColdStart ?: throw Util.missingProperty("enabledOnColdStart", "enabledOnColdStart", reader),
                enabledOnWarmStart ?: throw Util.missingProperty("enabledOnWarmStart", "enabledOnWarmStart", reader),
                enabledOnGalriDor ?: throw Util.missingProperty("enabledOnGalriDor", "enabledOnGalriDor", reader)
        )
    }

    /**
     * Keys are written in options order whatever order they were read in; a null value throws, so
     * callers that need null output must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RatingsPromptConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("googleAppStoreRatingUrl")
        stringAdapter.toJson(writer, value.googleAppStoreRatingUrl)
        writer.name("amazonAppStoreRatingUrl")
        stringAdapter.toJson(writer, value.amazonAppStoreRatingUrl)
        writer.name("lastSeenPeriodDays")
        intAdapter.toJson(writer, value.lastSeenPeriodDays)
        writer.name("listenedPeriodDays")
        intAdapter.toJson(writer, value.listenedPeriodDays)
        writer.name("listenedCount")
        intAdapter.toJson(writer, value.listenedCount)
        writer.name("displayProbability")
        doubleAdapter.toJson(writer, value.displayProbability)
        writer.name("enabledOnColdStart")
        booleanAdapter.toJson(writer, value.enabledOnColdStart)
        writer.name("enabledOnWarmStart")
        booleanAdapter.toJson(writer, value.enabledOnWarmStart)
        writer.name("enabledOnGalriDor")
        booleanAdapter.toJson(writer, value.enabledOnGalriDor)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RatingsPromptConfig)"
    }
}
