/*
 * Maps a PersistedPlayable to and from a JSON object with 21 keys. fromJson reads the keys in any
 * order into nullable locals, skips unknown keys, and builds the object after the closing brace.
 * primaryTitle, id, urn, availability, isBookmarked and isSubscribed are required and reject JSON
 * null; every other key may be absent or null. toJson writes all 21 keys in the same order as
 * options. Several adapter fields are shared by keys of the same type, so changing one field's
 * adapter affects every key that reuses it.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistedPlayableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedPlayable>() {
    /**
     * Each name's position is its selectName index: primaryTitle is 0 and recommendation is 20,
     * and these indices match the when branches one for one, so inserting a key means renumbering
     * every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("primaryTitle",
            "secondaryTitle", "tertiaryTitle", "entityTitle", "imageUrlTemplate", "id", "urn",
            "parentContainerId", "stationMetadata", "shortSynopsis", "mediumSynopsis",
            "longSynopsis", "progress", "duration", "availability",
            "releaseDate", "guidanceWarning", "downloadVariants", "isBookmarked", "isSubscribed", "recommendation")

    /**
     * Non-null String adapter, also reused for urn at index 6.
     */
    private val primaryTitleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "primaryTitle")

    /**
     * Nullable String adapter, reused for all eight optional string keys in both fromJson and
     * toJson.
     */
    private val secondaryTitleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "secondaryTitle")

    private val idAdapter: JsonAdapter<PersistedPlayableId> = moshi.adapter(PersistedPlayableId::class.java,
            emptySet(), "id")

    /**
     * parentContainerId and stationMetadata may be absent or null.
     */
    private val parentContainerIdAdapter: JsonAdapter<PersistedContainerId?> =
            moshi.adapter(PersistedContainerId::class.java, emptySet(), "parentContainerId")

    private val stationMetadataAdapter: JsonAdapter<PersistedStationMetadata?> = moshi.adapter(
            PersistedStationMetadata::class.java, emptySet(), "stationMetadata")

    private val progressAdapter: JsonAdapter<PersistedProgress?> = moshi.adapter(PersistedProgress::class.java, emptySet(), "progress")

    private val durationAdapter: JsonAdapter<PersistedDuration?> = moshi.adapter(PersistedDuration::class.java, emptySet(), "duration")

    /**
     * The type is nullable, yet reading rejects a null or missing availability.
     */
    private val availabilityAdapter: JsonAdapter<PersistedAvailability?> = moshi.adapter(PersistedAvailability::class.java, emptySet(), "availability")

    private val releaseDateAdapter: JsonAdapter<PersistedReleaseDate?> = moshi.adapter(PersistedReleaseDate::class.java, emptySet(), "releaseDate")

    private val guidanceWarningAdapter: JsonAdapter<PersistedGuidanceWarning?> = moshi.adapter(PersistedGuidanceWarning::class.java, emptySet(), "guidanceWarning")

    private val downloadVariantsAdapter: JsonAdapter<PersistedDownloadVariants?> = moshi.adapter(PersistedDownloadVariants::class.java, emptySet(), "downloadVariants")

    /**
     * One Boolean adapter serves both isBookmarked and isSubscribed, though its name argument
     * mentions only the first.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isBookmarked")

    override fun fromJson(reader: JsonReader): PersistedPlayable {
        // Every local starts as null, so after the loop null means the key was absent or, for
        // optional keys, absent or explicitly null.
        var primaryTitle: String? = null
        var secondaryTitle: String? = null
        var tertiaryTitle: String? = null
        var entityTitle: String? = null
        var imageUrlTemplate: String? = null
        var id: PersistedPlayableId? = null
        var urn: String? = null
        var parentContainerId: PersistedContainerId? = null
        var stationMetadata: PersistedStationMetadata? = null
        var shortSynopsis: String? = null
        var mediumSynopsis: String? = null
        var longSynopsis: String? = null
        var progress: PersistedProgress? = null
        var duration: PersistedDuration? = null
        var availability: PersistedAvailability? = null
        var releaseDate: PersistedReleaseDate? = null
        var guidanceWarning: PersistedGuidanceWarning? = null
        var downloadVariants: PersistedDownloadVariants? = null
        // Boxed Booleans let the code tell an absent flag apart from false.
        var isBookmarked: Boolean? = null
        var isSubscribed: Boolean? = null
        var recommendation: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required key throws at once with its path, instead of
                    // waiting for the missing-property check.
                    primaryTitle = primaryTitleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryTitle", "primaryTitle", reader)
                }
                1 -> {
                    // Optional strings accept JSON null as is; a later duplicate key overwrites
                    // the earlier value.
                    secondaryTitle = secondaryTitleAdapter.fromJson(reader)
                }
                2 -> {
                    tertiaryTitle = secondaryTitleAdapter.fromJson(reader)
                }
                3 -> {
                    entityTitle = secondaryTitleAdapter.fromJson(reader)
                }
                4 -> {
                    imageUrlTemplate = secondaryTitleAdapter.fromJson(reader)
                }
                5 -> {
                    // The nested id object is read by the adapter Moshi supplies for
                    // PersistedPlayableId.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                6 -> {
                    urn = primaryTitleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
                }
                7 -> {
                    parentContainerId = parentContainerIdAdapter.fromJson(reader)
                }
                8 -> {
                    stationMetadata = stationMetadataAdapter.fromJson(reader)
                }
                9 -> shortSynopsis = secondaryTitleAdapter.fromJson(reader)
                10 -> mediumSynopsis = secondaryTitleAdapter.fromJson(reader)
                11 -> longSynopsis = secondaryTitleAdapter.fromJson(reader)
                // progress and duration stay null when they are absent or null in the JSON.
                12 -> progress = progressAdapter.fromJson(reader)
                13 -> duration = durationAdapter.fromJson(reader)
                // availability rejects JSON null here, unlike the neighbouring nullable object
                // keys.
                14 -> availability = availabilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("availability", "availability", reader)
                15 -> releaseDate = releaseDateAdapter.fromJson(reader)
                16 -> guidanceWarning = guidanceWarningAdapter.fromJson(reader)
                17 -> downloadVariants = downloadVariantsAdapter.fromJson(reader)
                // The flags have no default: a payload that lacks either one fails rather than
                // reading as false.
                18 -> isBookmarked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBookmarked", "isBookmarked", reader)
                19 -> isSubscribed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSubscribed", "isSubscribed", reader)
                20 -> recommendation = secondaryTitleAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name such as "legacyField" must be skipped with skipName before
                    // skipValue, because selectName does not consume it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the required checks, so a missing key is reported with the reader
        // already past the object.
        reader.endObject()
        // The required checks run in argument order, so {"primaryTitle":"A"} fails on id first
        // because primaryTitle is present.
        return PersistedPlayable(
                primaryTitle = primaryTitle ?: throw Util.missingProperty("primaryTitle", "primaryTitle", reader),
                secondaryTitle = secondaryTitle,
                tertiaryTitle = tertiaryTitle,
                entityTitle = entityTitle,
                imageUrlTemplate = imageUrlTemplate,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
                parentContainerId = parentContainerId,
                stationMetadata = stationMetadata,
                shortSynopsis = shortSynopsis,
                mediumSynopsis = mediumSynopsis,
                longSynopsis = longSynopsis,
                progress = progress,
                duration = duration,
                availability = availability ?: throw Util.missingProperty("availability", "availability", reader),
                releaseDate = releaseDate,
                guidanceWarning = guidanceWarning,
                downloadVariants = downloadVariants,
                isBookmarked = isBookmarked ?: throw Util.missingProperty("isBookmarked", "isBookmarked", reader),
                isSubscribed = isSubscribed ?: throw Util.missingProperty("isSubscribed", "isSubscribed", reader),
                recommendation = recommendation
        )
    }

    override fun toJson(writer: JsonWriter, value_: PersistedPlayable?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, including optional keys whose values are null;
        // whether those nulls appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("primaryTitle")
        primaryTitleAdapter.toJson(writer, value_.primaryTitle)
        writer.name("secondaryTitle")
        secondaryTitleAdapter.toJson(writer, value_.secondaryTitle)
        writer.name("tertiaryTitle")
        secondaryTitleAdapter.toJson(writer, value_.tertiaryTitle)
        writer.name("entityTitle")
        secondaryTitleAdapter.toJson(writer, value_.entityTitle)
        writer.name("imageUrlTemplate")
        secondaryTitleAdapter.toJson(writer, value_.imageUrlTemplate)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("urn")
        // urn is written through the non-null String adapter, matching how it is read.
        primaryTitleAdapter.toJson(writer, value_.urn)
        writer.name("parentContainerId")
        parentContainerIdAdapter.toJson(writer, value_.parentContainerId)
        writer.name("stationMetadata")
        stationMetadataAdapter.toJson(writer, value_.stationMetadata)
        writer.name("shortSynopsis")
        secondaryTitleAdapter.toJson(writer, value_.shortSynopsis)
        writer.name("mediumSynopsis")
        secondaryTitleAdapter.toJson(writer, value_.mediumSynopsis)
        writer.name("longSynopsis")
        secondaryTitleAdapter.toJson(writer, value_.longSynopsis)
        writer.name("progress")
        progressAdapter.toJson(writer, value_.progress)
        writer.name("duration")
        durationAdapter.toJson(writer, value_.duration)
        writer.name("availability")
        availabilityAdapter.toJson(writer, value_.availability)
        writer.name("releaseDate")
        releaseDateAdapter.toJson(writer, value_.releaseDate)
        writer.name("guidanceWarning")
        guidanceWarningAdapter.toJson(writer, value_.guidanceWarning)
        writer.name("downloadVariants")
        downloadVariantsAdapter.toJson(writer, value_.downloadVariants)
        writer.name("isBookmarked")
        booleanAdapter.toJson(writer, value_.isBookmarked)
        writer.name("isSubscribed")
        booleanAdapter.toJson(writer, value_.isSubscribed)
        writer.name("recommendation")
        secondaryTitleAdapter.toJson(writer, value_.recommendation)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type; 39 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("PersistedPlayable")
        append(')')
    }

}
