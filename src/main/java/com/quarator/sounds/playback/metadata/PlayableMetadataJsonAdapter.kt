/*
 * Converts PlayableMetadata to and from JSON objects using Moshi. The constructor gets one
 * delegate adapter per field type from the supplied Moshi instance. fromJson matches each key
 * against a fixed option table, hands the value to the matching delegate, then checks the required
 * fields before building the object. toJson writes every field under its JSON key through the same
 * delegates. The adapter holds no state between calls beyond those final delegate fields.
 */
package com.quarator.sounds.playback.metadata

import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.PlayableId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.net.URL
import java.util.Objects

class PlayableMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadata>() {

    /**
     * This is the key table for selectName. A key's position here is the index that the when
     * branches in fromJson switch on, so reordering or inserting an entry shifts every later
     * branch. For example, "stationId" sits at position 9 and is read by stationIdAdapter. The
     * JSON key "favourited" maps to the isFavourited property.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("urn", "id", "parentContainerId", "primaryTitle", "secondaryTitle", "tertiaryTitle", "duration", "playableImageUrl", "stationImageUrl", "stationId", "stationTitle", "playableType", "synopses", "availability", "releaseDate", "guidance", "favourited", "followed", "downloadability")
    /**
     * This adapter is shared by urn and primaryTitle, the two string fields that fromJson rejects
     * when null or absent.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "urn")
    private val idAdapter: JsonAdapter<PlayableId> = moshi.adapter(PlayableId::class.java, emptySet(),
            "id")
    private val parentContainerIdAdapter: JsonAdapter<ContainerId> =
            moshi.adapter(ContainerId::class.java, emptySet(),
                    "parentContainerId")
    /**
     * This adapter serves the three string fields that may be null or absent: secondaryTitle,
     * tertiaryTitle and stationTitle.
     */
    private val optionalStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "secondaryTitle")
    private val durationAdapter: JsonAdapter<PlayableMetadataDuration> =
            moshi.adapter(PlayableMetadataDuration::class.java, emptySet(), "duration")
    /**
     * This adapter reads playableImageUrl, which is required. The optional stationImageUrl uses a
     * separate adapter for the same URL type.
     */
    private val urlAdapter: JsonAdapter<URL> = moshi.adapter(URL::class.java, emptySet(),
            "playableImageUrl")
    private val stationImageUrlAdapter: JsonAdapter<URL> =
            moshi.adapter(URL::class.java, emptySet(),
                    "stationImageUrl")
    private val stationIdAdapter: JsonAdapter<StationId> =
            moshi.adapter(StationId::class.java, emptySet(),
                    "stationId")
    /**
     * playableType, synopses and availability are required when reading. releaseDate, guidance and
     * downloadability are optional.
     */
    private val playableTypeAdapter: JsonAdapter<PlayableMetadataType> =
            moshi.adapter(PlayableMetadataType::class.java, emptySet(),
                    "playableType")
    private val synopsesAdapter: JsonAdapter<DisplayableMetadataSynopses> =
            moshi.adapter(DisplayableMetadataSynopses::class.java, emptySet(),
                    "synopses")
    private val availabilityAdapter: JsonAdapter<PlayableMetadataAvailability> =
            moshi.adapter(PlayableMetadataAvailability::class.java, emptySet(), "availability")
    private val releaseDateAdapter: JsonAdapter<PlayableMetadataReleaseDate> =
            moshi.adapter(PlayableMetadataReleaseDate::class.java, emptySet(), "releaseDate")
    private val guidanceAdapter: JsonAdapter<PlayableMetadataGuidance> =
            moshi.adapter(PlayableMetadataGuidance::class.java, emptySet(), "guidance")
    /**
     * One adapter serves both favourited and followed. It asks for the primitive boolean type, yet
     * fromJson still checks each result for null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isFavourited")
    private val downloadabilityAdapter: JsonAdapter<PlayableMetadataDownloadability> =
            moshi.adapter(PlayableMetadataDownloadability::class.java, emptySet(),
                    "downloadability")

    /**
     * Reads one JSON object. Each field starts null and is filled when its key arrives, so key
     * order does not matter, and a repeated key keeps only its last value. Nine fields are
     * required: urn, id, primaryTitle, playableImageUrl, playableType, synopses, availability,
     * favourited and followed. An explicit JSON null for any of them throws JsonDataException at
     * once, and a missing one throws after the object closes. The other ten fields stay null
     * whether they are absent or given as null.
     */
    override fun fromJson(reader: JsonReader): PlayableMetadata {
        reader.beginObject()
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
        var isFavourited: Boolean? = null
        var isFollowed: Boolean? = null
        var downloadability: PlayableMetadataDownloadability? = null
        // selectName returns the key's position in options, or -1 for a key not in the table.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the name and the value of an unknown key are consumed so the reader
                    // lands on the next entry. Without skipValue, a nested value would be misread
                    // as the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    urn = this.stringAdapter.fromJson(reader)
                    // An explicit null is rejected here so the error points at the offending
                    // value. The missingProperty checks after the loop cover only absent keys.
                    if (urn == null) {
                        throw Util.unexpectedNull("urn", "urn", reader)
                    }
                }
                1 -> {
                    id = this.idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                2 -> {
                    // This field is optional, so an explicit null leaves parentContainerId null,
                    // exactly as if the key were absent.
                    parentContainerId = this.parentContainerIdAdapter.fromJson(reader)
                }
                3 -> {
                    primaryTitle = this.stringAdapter.fromJson(reader)
                    if (primaryTitle == null) {
                        throw Util.unexpectedNull("primaryTitle", "primaryTitle", reader)
                    }
                }
                4 -> {
                    secondaryTitle = this.optionalStringAdapter.fromJson(reader)
                }
                5 -> {
                    tertiaryTitle = this.optionalStringAdapter.fromJson(reader)
                }
                6 -> {
                    duration = this.durationAdapter.fromJson(reader)
                }
                7 -> {
                    playableImageUrl = this.urlAdapter.fromJson(reader)
                    if (playableImageUrl == null) {
                        throw Util.unexpectedNull("playableImageUrl", "playableImageUrl",
                                reader)
                    }
                }
                8 -> {
                    stationImageUrl = this.stationImageUrlAdapter.fromJson(reader)
                }
                9 -> {
                    stationId = this.stationIdAdapter.fromJson(reader)
                }
                10 -> {
                    stationTitle = this.optionalStringAdapter.fromJson(reader)
                }
                11 -> {
                    playableType = this.playableTypeAdapter.fromJson(reader)
                    if (playableType == null) {
                        throw Util.unexpectedNull("playableType", "playableType", reader)
                    }
                }
                12 -> {
                    synopses = this.synopsesAdapter.fromJson(reader)
                    if (synopses == null) {
                        throw Util.unexpectedNull("synopses", "synopses", reader)
                    }
                }
                13 -> {
                    availability = this.availabilityAdapter.fromJson(reader)
                    if (availability == null) {
                        throw Util.unexpectedNull("availability", "availability", reader)
                    }
                }
                14 -> {
                    releaseDate = this.releaseDateAdapter.fromJson(reader)
                }
                15 -> {
                    guidance = this.guidanceAdapter.fromJson(reader)
                }
                16 -> {
                    isFavourited = this.booleanAdapter.fromJson(reader)
                    if (isFavourited == null) {
                        // The error names both the property isFavourited and the JSON key
                        // favourited, because the two differ.
                        throw Util.unexpectedNull("isFavourited", "favourited", reader)
                    }
                }
                17 -> {
                    isFollowed = this.booleanAdapter.fromJson(reader)
                    if (isFollowed == null) {
                        throw Util.unexpectedNull("isFollowed", "followed", reader)
                    }
                }
                18 -> {
                    downloadability = this.downloadabilityAdapter.fromJson(reader)
                }
                else -> {
                }
            }
        }
        // The object is closed before validation. The checks below throw JsonDataException in the
        // fixed order listed, so only the first missing field is reported. For example, with urn
        // and id both absent, only urn is named.
        reader.endObject()
        if (urn == null) {
            throw Util.missingProperty("urn", "urn", reader)
        }
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (primaryTitle == null) {
            throw Util.missingProperty("primaryTitle", "primaryTitle", reader)
        }
        if (playableImageUrl == null) {
            throw Util.missingProperty("playableImageUrl", "playableImageUrl", reader)
        }
        if (playableType == null) {
            throw Util.missingProperty("playableType", "playableType", reader)
        }
        if (synopses == null) {
            throw Util.missingProperty("synopses", "synopses", reader)
        }
        if (availability == null) {
            throw Util.missingProperty("availability", "availability", reader)
        }
        if (isFavourited == null) {
            throw Util.missingProperty("isFavourited", "favourited", reader)
        }
        // These copies, taken after the null checks, pass non-null Booleans to the constructor.
        val _isFavourited = isFavourited
        if (isFollowed == null) {
            throw Util.missingProperty("isFollowed", "followed", reader)
        }
        val _isFollowed = isFollowed
        // Optional fields pass through as null when they were absent or given as JSON null.
        return PlayableMetadata(urn = urn, id = id, parentContainerId = parentContainerId,
                primaryTitle = primaryTitle, secondaryTitle = secondaryTitle,
                tertiaryTitle = tertiaryTitle, duration = duration,
                playableImageUrl = playableImageUrl, stationImageUrl = stationImageUrl,
                stationId = stationId, stationTitle = stationTitle, playableType = playableType,
                synopses = synopses, availability = availability, releaseDate = releaseDate,
                guidance = guidance, isFavourited = _isFavourited, isFollowed = _isFollowed,
                downloadability = downloadability)
    }

    /**
     * Writes all nineteen keys in a fixed order, whatever order they were read in. The name is
     * still written for optional fields; whether a null value then appears in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: PlayableMetadata?) {
        // A null value throws NullPointerException with this message instead of writing JSON null.
        // Wrapping the adapter with nullSafe handles null before this method runs.
        val v = Objects.requireNonNull(value, "value was null! Wrap in .nullSafe() to write nullable values.") as PlayableMetadata
        writer.beginObject()
        writer.name("urn")
        this.stringAdapter.toJson(writer, v.urn)
        writer.name("id")
        this.idAdapter.toJson(writer, v.id)
        writer.name("parentContainerId")
        this.parentContainerIdAdapter.toJson(writer, v.parentContainerId)
        writer.name("primaryTitle")
        this.stringAdapter.toJson(writer, v.primaryTitle)
        writer.name("secondaryTitle")
        this.optionalStringAdapter.toJson(writer, v.secondaryTitle)
        writer.name("tertiaryTitle")
        this.optionalStringAdapter.toJson(writer, v.tertiaryTitle)
        writer.name("duration")
        this.durationAdapter.toJson(writer, v.duration)
        writer.name("playableImageUrl")
        this.urlAdapter.toJson(writer, v.playableImageUrl)
        writer.name("stationImageUrl")
        this.stationImageUrlAdapter.toJson(writer, v.stationImageUrl)
        writer.name("stationId")
        this.stationIdAdapter.toJson(writer, v.stationId)
        writer.name("stationTitle")
        this.optionalStringAdapter.toJson(writer, v.stationTitle)
        writer.name("playableType")
        this.playableTypeAdapter.toJson(writer, v.playableType)
        writer.name("synopses")
        this.synopsesAdapter.toJson(writer, v.synopses)
        writer.name("availability")
        this.availabilityAdapter.toJson(writer, v.availability)
        writer.name("releaseDate")
        this.releaseDateAdapter.toJson(writer, v.releaseDate)
        writer.name("guidance")
        this.guidanceAdapter.toJson(writer, v.guidance)
        writer.name("favourited")
        // These two values are written under favourited and followed, the JSON keys fromJson
        // expects, not under the property names.
        this.booleanAdapter.toJson(writer, v.isFavourited)
        writer.name("followed")
        this.booleanAdapter.toJson(writer, v.isFollowed)
        writer.name("downloadability")
        this.downloadabilityAdapter.toJson(writer, v.downloadability)
        writer.endObject()
    }

    /**
     * Returns a fixed label for the adapter. The builder's initial capacity of 38 equals the
     * length of that label.
     */
    override fun toString(): String {
        val d: Int = 38
        val sb: java.lang.StringBuilder = java.lang.StringBuilder(d)
        sb.append("GeneratedJsonAdapter(").append("PlayableMetadata").append(')')
        return sb.toString()
    }
}
