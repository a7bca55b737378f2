/*
 * Converts PlayableMetadata to and from a JSON object whose keys match its property names, except
 * that the favourited and followed keys map onto isFavourited and isFollowed. Reading walks the
 * object once and hands each known key to a Moshi adapter for that value's type. It skips unknown
 * keys and rejects JSON null for required properties. A bit mask records whether recommendation
 * appeared, and that decides between the primary constructor and a default-arguments constructor
 * found by reflection and cached in constructorRef. Writing emits every property, in one fixed key
 * order, through the same adapters.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.net.URL

/**
 * Every delegate adapter is requested from the given Moshi once, while the instance is built, so
 * repeated reads and writes reuse them instead of looking them up per call.
 */
class PlayableMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadata>() {

    /**
     * The key order here fixes the indices that selectName returns in fromJson: urn is 0 and
     * recommendation is 19, and that position is where bit 19 of the mask comes from.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "urn",
        "id",
        "parentContainerId",
        "primaryTitle",
        "secondaryTitle",
        "tertiaryTitle",
        "duration",
        "playableImageUrl",
        "stationImageUrl",
        "stationId",
        "stationTitle",
        "playableType",
        "synopses",
        "availability",
        "releaseDate",
        "guidance",
        "favourited",
        "followed",
        "downloadability",
        "recommendation"
    )

    /**
     * Used for both urn and primaryTitle, so the name argument only labels the adapter and does
     * not tie it to one key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "urn"
    )

    private val playableIdAdapter: JsonAdapter<PlayableId> = moshi.adapter(
        PlayableId::class.java,
        emptySet(), "id"
    )

    private val containerIdAdapter: JsonAdapter<ContainerId> = moshi.adapter(
        ContainerId::class.java,
        emptySet(), "parentContainerId"
    )


    /**
     * Shared by secondaryTitle, tertiaryTitle and stationTitle, whose JSON null values are kept as
     * null rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "secondaryTitle"
    )

    private val durationAdapter: JsonAdapter<PlayableMetadataDuration> = moshi.adapter(
        PlayableMetadataDuration::class.java,
        emptySet(), "duration"
    )

    private val playableImageUrlAdapter: JsonAdapter<URL> = moshi.adapter(
        URL::class.java,
        emptySet(), "playableImageUrl"
    )

    /**
     * Same URL type as playableImageUrlAdapter, but used for the optional station image, so
     * fromJson applies no null check to its result.
     */
    private val stationImageUrlAdapter: JsonAdapter<URL?> = moshi.adapter(
        URL::class.java,
        emptySet(), "stationImageUrl"
    )

    private val stationIdAdapter: JsonAdapter<StationId?> = moshi.adapter(
        StationId::class.java,
        emptySet(), "stationId"
    )

    private val playableTypeAdapter: JsonAdapter<PlayableMetadataType> = moshi.adapter(
        PlayableMetadataType::class.java,
        emptySet(), "playableType"
    )

    private val synopsesAdapter: JsonAdapter<DisplayableMetadataSynopses> = moshi.adapter(
        DisplayableMetadataSynopses::class.java,
        emptySet(), "synopses"
    )

    private val availabilityAdapter: JsonAdapter<PlayableMetadataAvailability> = moshi.adapter(
        PlayableMetadataAvailability::class.java,
        emptySet(), "availability"
    )

    private val releaseDateAdapter: JsonAdapter<PlayableMetadataReleaseDate?> = moshi.adapter(
        PlayableMetadataReleaseDate::class.java,
        emptySet(), "releaseDate"
    )

    private val guidanceAdapter: JsonAdapter<PlayableMetadataGuidance?> = moshi.adapter(
        PlayableMetadataGuidance::class.java,
        emptySet(), "guidance"
    )

    /**
     * Serves both favourited and followed, and fromJson rejects JSON null for each of them
     * separately.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "isFavourited"
    )

    private val downloadabilityAdapter: JsonAdapter<PlayableMetadataDownloadability?> = moshi.adapter(
        PlayableMetadataDownloadability::class.java,
        emptySet(), "downloadability"
    )

    private val recommendationAdapter: JsonAdapter<PlayableMetadataRecommendation?> = moshi.adapter(
        PlayableMetadataRecommendation::class.java,
        emptySet(), "recommendation"
    )

    @Volatile
    private var constructorRef: Constructor<PlayableMetadata>? = null

    /**
     * Returns a fixed label for logs and error messages; it reflects no state of the adapter.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(PlayableMetadata)"
    }

    /**
     * Each property starts as null, so after the loop null means the key was absent or, for an
     * optional key, explicitly null. A key seen twice keeps its last value. An empty object leaves
     * the mask at -1, reaches the reflective branch and fails with a missing-property error for
     * urn.
     */
    override fun fromJson(reader: JsonReader): PlayableMetadata {
        var urn: String? = null
        var id: PlayableId? = null
        var parentContainerId: ContainerId? = null
        var primaryTitle: String? = null
        var secondaryTitle: String? = null
        var tertiaryTitle: String? = null
        var duration: PlayableMetadataDuration? = null
        var playableImageUrl: URL? = null
        var stationImageUrl: URL? = null
        var stationId: StationId? = null
        var stationTitle: String? = null
        var playableType: PlayableMetadataType? = null
        var synopses: DisplayableMetadataSynopses? = null
        var availability: PlayableMetadataAvailability? = null
        var releaseDate: PlayableMetadataReleaseDate? = null
        var guidance: PlayableMetadataGuidance? = null
        var favourited: Boolean? = null
        var followed: Boolean? = null
        var downloadability: PlayableMetadataDownloadability? = null
        var recommendation: PlayableMetadataRecommendation? = null
        // All 32 bits start set, and a set bit tells the default-arguments constructor to use the
        // declared default at that position. Only bit 19, for recommendation, is ever cleared.
        var mask: Int = -1
        reader.beginObject()
        @Suppress("LoopWithTooManyJumpStatements")
        while (reader.hasNext()) {

            // selectName matches the next key against options and returns its index, or -1 for a
            // key not listed. Both the name and the value of an unknown key are skipped, so extra
            // fields do not fail the read.
            @Suppress("InvalidElseSynonym")
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Required keys fail at once with an unexpected-null error when their value is
                // JSON null. The error reports the property name first and the JSON key second.
                0 -> {
                    urn = stringAdapter.fromJson(reader)
                    if (urn == null) {
                        throw Util.unexpectedNull("urn", "urn", reader)
                    }
                }
                1 -> {
                    id = playableIdAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                // Optional keys store whatever their adapter returns, null included, without any
                // check.
                2 -> {
                    parentContainerId = containerIdAdapter.fromJson(reader)
                }
                3 -> {
                    primaryTitle = stringAdapter.fromJson(reader)
                    if (primaryTitle == null) {
                        throw Util.unexpectedNull(
                            "primaryTitle",
                            "primaryTitle",
                            reader
                        )
                    }
                }
                4 -> {
                    secondaryTitle = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    tertiaryTitle = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    duration = durationAdapter.fromJson(reader)
                }
                7 -> {
                    playableImageUrl = playableImageUrlAdapter.fromJson(reader)
                    if (playableImageUrl == null) {
                        throw Util.unexpectedNull(
                            "playableImageUrl",
                            "playableImageUrl",
                            reader
                        )
                    }
                }
                8 -> {
                    stationImageUrl = stationImageUrlAdapter.fromJson(reader)
                }
                9 -> {
                    stationId = stationIdAdapter.fromJson(reader)
                }
                10 -> {
                    stationTitle = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    playableType = playableTypeAdapter.fromJson(reader)
                    if (playableType == null) {
                        throw Util.unexpectedNull(
                            "playableType",
                            "playableType",
                            reader
                        )
                    }
                }
                12 -> {
                    synopses = synopsesAdapter.fromJson(reader)
                    if (synopses == null) {
                        throw Util.unexpectedNull("synopses", "synopses", reader)
                    }
                }
                13 -> {
                    availability = availabilityAdapter.fromJson(reader)
                    if (availability == null) {
                        throw Util.unexpectedNull("availability", "availability", reader)
                    }
                }
                14 -> {
                    releaseDate = releaseDateAdapter.fromJson(reader)
                }
                15 -> {
                    guidance = guidanceAdapter.fromJson(reader)
                }
                // The JSON keys are favourited and followed, but the errors name isFavourited and
                // isFollowed, the parameter names the constructor takes.
                16 -> {
                    favourited = booleanAdapter.fromJson(reader)
                    if (favourited == null) {
                        throw Util.unexpectedNull(
                            "isFavourited",
                            "favourited",
                            reader
                        )
                    }
                }
                17 -> {
                    followed = booleanAdapter.fromJson(reader)
                    if (followed == null) {
                        throw Util.unexpectedNull("isFollowed", "followed", reader)
                    }
                }
                18 -> {
                    downloadability = downloadabilityAdapter.fromJson(reader)
                }
                19 -> {
                    recommendation = recommendationAdapter.fromJson(reader)
                    // Clearing 0x80000 marks recommendation as supplied even when its value was
                    // JSON null. An explicit null is therefore passed on as null rather than
                    // replaced by the default.
                    mask = mask and 0x000_80000.inv()
                }
            }
        }
        // Consumes the closing brace, so the reader is left positioned after this object before
        // the result is built.
        reader.endObject()
        // Starting from -1, clearing bit 19 gives 0xFFFFFFFF & ~0x00080000 = 0xFFF7FFFF. So this
        // branch runs only when recommendation appeared, and every argument can be given directly.
        // A required value still null here was never present and throws a missing-property error.
        if (mask == 0xfff7ffff.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return PlayableMetadata(
                urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                parentContainerId = parentContainerId,
                primaryTitle = primaryTitle
                        ?: throw Util.missingProperty("primaryTitle", "primaryTitle", reader),
                secondaryTitle = secondaryTitle,
                tertiaryTitle = tertiaryTitle,
                duration = duration,
                playableImageUrl = playableImageUrl
                        ?: throw Util.missingProperty(
                            "playableImageUrl",
                            "playableImageUrl",
                            reader
                        ),
                stationImageUrl = stationImageUrl,
                stationId = stationId,
                stationTitle = stationTitle,
                playableType = playableType
                        ?: throw Util.missingProperty(
                            "playableType",
                            "playableType",
                            reader
                        ),
                synopses = synopses ?: throw Util.missingProperty("synopses", "synopses", reader),
                availability = availability
                        ?: throw Util.missingProperty("availability", "availability", reader),
                releaseDate = releaseDate,
                guidance = guidance,
                isFavourited = favourited
                        ?: throw Util.missingProperty("isFavourited", "favourited", reader),
                isFollowed = followed
                        ?: throw Util.missingProperty("isFollowed", "followed", reader),
                downloadability = downloadability,
                recommendation = recommendation
            )
        } else {
            // Here recommendation was absent. The constructor taking all twenty values plus an int
            // mask and a Moshi marker type is taken from constructorRef if cached, otherwise
            // looked up and stored.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PlayableMetadata> =
                constructorRef ?: PlayableMetadata::class.java.getDeclaredConstructor(
                    String::class.java, PlayableId::class.java, ContainerId::class.java,
                    String::class.java, String::class.java, String::class.java,
                    PlayableMetadataDuration::class.java, URL::class.java, URL::class.java,
                    StationId::class.java, String::class.java, PlayableMetadataType::class.java,
                    DisplayableMetadataSynopses::class.java,
                    PlayableMetadataAvailability::class.java,
                    PlayableMetadataReleaseDate::class.java,
                    PlayableMetadataGuidance::class.java, Boolean::class.javaPrimitiveType!!,
                    Boolean::class.javaPrimitiveType!!,
                    PlayableMetadataDownloadability::class.java,
                    PlayableMetadataRecommendation::class.java, Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).apply {
                    constructorRef = this
                }
            // The mask still has bit 19 set, which tells the constructor to use its declared
            // default in place of the null passed for recommendation; null fills the marker slot.
            // Required values are checked in argument order, so the first missing one in that
            // order is the one reported.
            return localConstructor.newInstance(
                urn ?: throw Util.missingProperty("urn", "urn", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                parentContainerId,
                primaryTitle ?: throw Util.missingProperty("primaryTitle", "primaryTitle", reader),
                secondaryTitle,
                tertiaryTitle,
                duration,
                playableImageUrl
                    ?: throw Util.missingProperty("playableImageUrl", "playableImageUrl", reader),
                stationImageUrl,
                stationId,
                stationTitle,
                playableType
                    ?: throw Util.missingProperty("playableType", "playableType", reader),
                synopses ?: throw Util.missingProperty("synopses", "synopses", reader),
                availability ?: throw Util.missingProperty("availability", "availability", reader),
                releaseDate,
                guidance,
                favourited
                    ?: throw Util.missingProperty("isFavourited", "favourited", reader),
                followed
                    ?: throw Util.missingProperty("isFollowed", "followed", reader),
                downloadability,
                recommendation,
                mask,
                null
            )
        }
    }

    /**
     * A null value throws NullPointerException; callers that need null handling wrap this adapter
     * with nullSafe() instead.
     */
    override fun toJson(writer: JsonWriter, nullableValue: PlayableMetadata?) {
        val safeValue = nullableValue
            ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Keys are written in the same order as the options list, and isFavourited and isFollowed
        // go out under favourited and followed, so fromJson can read the output back. Null
        // optional values are passed to their adapters unchanged, and whether those keys appear
        // follows the writer's serializeNulls setting.
        with(writer) {
            beginObject()
            name("urn")
            stringAdapter.toJson(writer, safeValue.urn)
            name("id")
            playableIdAdapter.toJson(writer, safeValue.id)
            name("parentContainerId")
            containerIdAdapter.toJson(writer, safeValue.parentContainerId)
            name("primaryTitle")
            stringAdapter.toJson(writer, safeValue.primaryTitle)
            name("secondaryTitle")
            nullableStringAdapter.toJson(writer, safeValue.secondaryTitle)
            name("tertiaryTitle")
            nullableStringAdapter.toJson(writer, safeValue.tertiaryTitle)
            name("duration")
            durationAdapter.toJson(writer, safeValue.duration)
            name("playableImageUrl")
            playableImageUrlAdapter.toJson(writer, safeValue.playableImageUrl)
            name("stationImageUrl")
            stationImageUrlAdapter.toJson(writer, safeValue.stationImageUrl)
            name("stationId")
            stationIdAdapter.toJson(writer, safeValue.stationId)
            name("stationTitle")
            nullableStringAdapter.toJson(writer, safeValue.stationTitle)
            name("playableType")
            playableTypeAdapter.toJson(writer, safeValue.playableType)
            name("synopses")
            synopsesAdapter.toJson(writer, safeValue.synopses)
            name("availability")
            availabilityAdapter.toJson(writer, safeValue.availability)
            name("releaseDate")
            releaseDateAdapter.toJson(writer, safeValue.releaseDate)
            name("guidance")
            guidanceAdapter.toJson(writer, safeValue.guidance)
            name("favourited")
            booleanAdapter.toJson(writer, safeValue.isFavourited)
            name("followed")
            booleanAdapter.toJson(writer, safeValue.isFollowed)
            name("downloadability")
            downloadabilityAdapter.toJson(writer, safeValue.downloadability)
            name("recommendation")
            recommendationAdapter.toJson(writer, safeValue.recommendation)
            endObject()
        }
    }
}
