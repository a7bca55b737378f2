/*
 * Converts PlayableMetadata to and from JSON with Moshi, delegating each property to an adapter
 * fetched from the Moshi instance at construction. Reading walks the object's keys once, matching
 * them by index against a fixed name table and storing each value in a local. It then checks the
 * required values and builds the object. If the recommendation key was present it uses the primary
 * constructor; otherwise it uses Kotlin's synthetic default-argument constructor, found by
 * reflection and cached. Writing emits every property under its JSON key in one fixed order, with
 * the properties isFavourited and isFollowed using the keys "favourited" and "followed".
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.net.URL

/**
 * Every adapter is looked up eagerly in the field initializers, so a Moshi instance with no
 * adapter for one of these types fails when this class is constructed rather than on the first
 * parse.
 */
class PlayableMetadataJsonAdapter(moshi: Moshi):
    JsonAdapter<PlayableMetadata>() {

    /**
     * The position of each name is the index selectName returns, and the branches in fromJson are
     * numbered to match. Reordering, inserting or removing a name without renumbering those
     * branches would store values in the wrong properties. For example, "favourited" sits at index
     * 17, which sets isFavourited.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "urn", "id", "parentContainerId",
            "primaryTitle", "secondaryTitle", "tertiaryTitle", "entityTitle", "duration",
            "playableImageUrl", "stationImageUrl", "stationId", "stationTitle", "playableType",
            "synopses", "availability", "releaseDate", "guidance",
            "favourited", "followed", "downloadability", "recommendation"
        )

    /**
     * This adapter is shared by urn and primaryTitle for both reading and writing; fromJson
     * rejects a null from it for either key.
     */
    private val urnAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "urn")

    private val idAdapter: JsonAdapter<PlayableId> =
        moshi.adapter(PlayableId::class.java, emptySet(), "id")

    private val parentContainerIdAdapter:
        JsonAdapter<ContainerId> =
            moshi.adapter(ContainerId::class.java, emptySet(), "parentContainerId")

    /**
     * One nullable adapter serves secondaryTitle, tertiaryTitle, entityTitle and stationTitle.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "secondaryTitle")

    private val durationAdapter: JsonAdapter<PlayableMetadataDuration?> =
        moshi.adapter(PlayableMetadataDuration::class.java, emptySet(), "duration")

    private val playableImageUrlAdapter: JsonAdapter<URL> =
        moshi.adapter(URL::class.java, emptySet(), "playableImageUrl")

    private val stationImageUrlAdapter: JsonAdapter<URL?> =
        moshi.adapter(URL::class.java, emptySet(), "stationImageUrl")

    private val stationIdAdapter: JsonAdapter<StationId> =
        moshi.adapter(StationId::class.java, emptySet(), "stationId")

    private val playableTypeAdapter:
        JsonAdapter<PlayableMetadataType> =
            moshi.adapter(PlayableMetadataType::class.java, emptySet(), "playableType")

    private val synopsesAdapter: JsonAdapter<DisplayableMetadataSynopses> =
        moshi.adapter(DisplayableMetadataSynopses::class.java, emptySet(), "synopses")

    private val availabilityAdapter:
        JsonAdapter<PlayableMetadataAvailability> =
            moshi.adapter(PlayableMetadataAvailability::class.java, emptySet(), "availability")

    private val releaseDateAdapter:
        JsonAdapter<PlayableMetadataReleaseDate?> =
            moshi.adapter(PlayableMetadataReleaseDate::class.java, emptySet(), "releaseDate")

    private val guidanceAdapter:
        JsonAdapter<PlayableMetadataGuidance?> =
            moshi.adapter(PlayableMetadataGuidance::class.java, emptySet(), "guidance")

    /**
     * Looked up for the primitive boolean type and shared by the favourited and followed keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isFavourited")

    private val downloadabilityAdapter:
        JsonAdapter<PlayableMetadataDownloadability?> =
            moshi.adapter(PlayableMetadataDownloadability::class.java, emptySet(), "downloadability")

    private val recommendationAdapter:
        JsonAdapter<PlayableMetadataRecommendation?> =
            moshi.adapter(PlayableMetadataRecommendation::class.java, emptySet(), "recommendation")

    @Volatile
    private var constructorCache: Constructor<PlayableMetadata>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): PlayableMetadata {
        // This is the bit mask passed to the default-argument constructor, where a set bit asks
        // for that parameter's declared default. It starts with all 32 bits set (-1), and only the
        // recommendation branch clears a bit: bit 20, the 21st parameter.
        var mask0 = -1

        reader.beginObject()
        // Each local stays null until its key is read; if a key appears twice, the later value
        // overwrites the earlier one.
        var urn: String? = null
        var id: PlayableId? = null
        var parentContainerId: ContainerId? = null
        var primaryTitle: String? = null
        var secondaryTitle: String? = null
        var tertiaryTitle: String? = null
        var entityTitle: String? = null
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
        var isFavourited: Boolean? = null
        var isFollowed: Boolean? = null
        var downloadability: PlayableMetadataDownloadability? = null
        var recommendation: PlayableMetadataRecommendation? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required key throws as soon as an explicit JSON null is read, naming both the
                // property and the JSON key; a key that is absent altogether is caught only after
                // the loop.
                0 -> urn =
                    urnAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "urn", "urn", reader
                    )
                1 -> id =
                    idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader
                    )
                // Nullable keys store a JSON null as-is.
                2 -> parentContainerId = parentContainerIdAdapter.fromJson(reader)
                3 -> primaryTitle =
                    urnAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "primaryTitle", "primaryTitle", reader
                    )
                4 -> secondaryTitle = nullableStringAdapter.fromJson(reader)
                5 -> tertiaryTitle = nullableStringAdapter.fromJson(reader)
                6 -> entityTitle = nullableStringAdapter.fromJson(reader)
                7 -> {
                    duration = durationAdapter.fromJson(reader)
                }
                8 -> playableImageUrl =
                    playableImageUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "playableImageUrl", "playableImageUrl", reader
                    )

                9 -> {
                    stationImageUrl = stationImageUrlAdapter.fromJson(reader)
                }
                10 -> stationId = stationIdAdapter.fromJson(reader)
                11 -> stationTitle = nullableStringAdapter.fromJson(reader)
                12 -> playableType =
                    playableTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "playableType", "playableType", reader
                    )

                13 -> synopses = synopsesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "synopses", "synopses", reader
                )
                14 -> availability = availabilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "availability", "availability", reader
                )
                15 -> {
                    releaseDate = releaseDateAdapter.fromJson(reader)
                }
                16 -> {
                    guidance = guidanceAdapter.fromJson(reader)
                }
                // The JSON key is "favourited" but the property is isFavourited, and both names go
                // into the error message.
                17 -> isFavourited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isFavourited", "favourited",
                    reader
                )
                18 -> isFollowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isFollowed", "followed",
                    reader
                )
                19 -> {
                    downloadability = downloadabilityAdapter.fromJson(reader)
                }
                20 -> {
                    recommendation = recommendationAdapter.fromJson(reader)
                    // Clearing bit 20 (0x00100000) turns -1 into 0xFFEFFFFF. So a present
                    // recommendation key, even one holding null, makes the later equality check
                    // pass and selects the primary constructor.
                    mask0 = mask0 and 0xFFEFFFFF.toInt()
                }
                -1 -> {
                    // selectName returned -1 for a name not in options; skipping both the name and
                    // its whole value makes unknown keys harmless.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This is true only when the recommendation key was read. A required value that never
        // appeared throws missingProperty here, checked in parameter order.
        if (mask0 == 0xFFEFFFFF.toInt()) {
            return PlayableMetadata(
                urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                parentContainerId = parentContainerId,
                primaryTitle = primaryTitle ?: throw Util.missingProperty(
                    "primaryTitle",
                    "primaryTitle", reader
                ),
                secondaryTitle = secondaryTitle,
                tertiaryTitle = tertiaryTitle,
                entityTitle = entityTitle,
                duration = duration,
                playableImageUrl = playableImageUrl ?: throw Util.missingProperty(
                    "playableImageUrl",
                    "playableImageUrl", reader
                ),
                stationImageUrl = stationImageUrl,
                stationId = stationId,
                stationTitle = stationTitle,
                playableType = playableType ?: throw Util.missingProperty(
                    "playableType",
                    "playableType", reader
                ),
                synopses = synopses ?: throw Util.missingProperty("synopses", "synopses", reader),
                availability = availability ?: throw Util.missingProperty(
                    "availability",
                    "availability", reader
                ),
                releaseDate = releaseDate,
                guidance = guidance,
                isFavourited = isFavourited ?: throw Util.missingProperty(
                    "isFavourited",
                    "favourited", reader
                ),
                isFollowed = isFollowed ?: throw Util.missingProperty(
                    "isFollowed",
                    "followed", reader
                ),
                downloadability = downloadability,
                recommendation = recommendation
            )
        } else {
            // Reached when recommendation was absent. The lookup names the 21 declared parameter
            // types in order, then an Int mask and the marker type. This list must match
            // PlayableMetadata's constructor exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<PlayableMetadata> =
                this.constructorCache ?: PlayableMetadata::class.java.getDeclaredConstructor(
                    String::class.java,
                    PlayableId::class.java,
                    ContainerId::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    PlayableMetadataDuration::class.java,
                    URL::class.java,
                    URL::class.java,
                    StationId::class.java,
                    String::class.java,
                    PlayableMetadataType::class.java,
                    DisplayableMetadataSynopses::class.java,
                    PlayableMetadataAvailability::class.java,
                    PlayableMetadataReleaseDate::class.java,
                    PlayableMetadataGuidance::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    PlayableMetadataDownloadability::class.java,
                    PlayableMetadataRecommendation::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // Arguments follow the same order as the lookup. mask0 is still -1 here, and the
            // trailing null fills the marker slot. Required values are checked before the
            // reflective call, so a missing one throws missingProperty.
            return localConstructor.newInstance(
                urn ?: throw Util.missingProperty("urn", "urn", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                parentContainerId,
                primaryTitle ?: throw Util.missingProperty("primaryTitle", "primaryTitle", reader),
                secondaryTitle,
                tertiaryTitle,
                entityTitle,
                duration,
                playableImageUrl ?: throw Util.missingProperty(
                    "playableImageUrl",
                    "playableImageUrl", reader
                ),
                stationImageUrl,
                stationId,
                stationTitle,
                playableType ?: throw Util.missingProperty("playableType", "playableType", reader),
                synopses ?: throw Util.missingProperty("synopses", "synopses", reader),
                availability ?: throw Util.missingProperty("availability", "availability", reader),
                releaseDate,
                guidance,
                isFavourited ?: throw Util.missingProperty("isFavourited", "favourited", reader),
                isFollowed ?: throw Util.missingProperty("isFollowed", "followed", reader),
                downloadability,
                recommendation,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadata?) {
        // Null is rejected rather than written as JSON null; callers that need null output wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 21 keys are written in a fixed order under the same names fromJson reads. Whether
        // null values appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("urn")
        urnAdapter.toJson(writer, value_.urn)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("parentContainerId")
        parentContainerIdAdapter.toJson(writer, value_.parentContainerId)
        writer.name("primaryTitle")
        urnAdapter.toJson(writer, value_.primaryTitle)
        writer.name("secondaryTitle")
        nullableStringAdapter.toJson(writer, value_.secondaryTitle)
        writer.name("tertiaryTitle")
        nullableStringAdapter.toJson(writer, value_.tertiaryTitle)
        writer.name("entityTitle")
        nullableStringAdapter.toJson(writer, value_.entityTitle)
        writer.name("duration")
        durationAdapter.toJson(writer, value_.duration)
        writer.name("playableImageUrl")
        playableImageUrlAdapter.toJson(writer, value_.playableImageUrl)
        writer.name("stationImageUrl")
        stationImageUrlAdapter.toJson(writer, value_.stationImageUrl)
        writer.name("stationId")
        stationIdAdapter.toJson(writer, value_.stationId)
        writer.name("stationTitle")
        nullableStringAdapter.toJson(writer, value_.stationTitle)
        writer.name("playableType")
        playableTypeAdapter.toJson(writer, value_.playableType)
        writer.name("synopses")
        synopsesAdapter.toJson(writer, value_.synopses)
        writer.name("availability")
        availabilityAdapter.toJson(writer, value_.availability)
        writer.name("releaseDate")
        releaseDateAdapter.toJson(writer, value_.releaseDate)
        writer.name("guidance")
        guidanceAdapter.toJson(writer, value_.guidance)
        // The property isFavourited is written under "favourited" and isFollowed under "followed",
        // matching the keys read back.
        writer.name("favourited")
        booleanAdapter.toJson(writer, value_.isFavourited)
        writer.name("followed")
        booleanAdapter.toJson(writer, value_.isFollowed)
        writer.name("downloadability")
        downloadabilityAdapter.toJson(writer, value_.downloadability)
        writer.name("recommendation")
        recommendationAdapter.toJson(writer, value_.recommendation)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 38 equals the length of "GeneratedJsonAdapter(PlayableMetadata)": 21 +
        // 16 + 1 characters.
        return buildString(38) {
            append("GeneratedJsonAdapter(")
            append("PlayableMetadata")
            append(')')
        }
    }
}
