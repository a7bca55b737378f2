/*
 * Converts DownloadMetadata to and from a JSON object with Moshi, handing each field to a per-type
 * adapter fetched once from the Moshi instance at construction. fromJson reads keys in any order
 * into nullable locals and skips unknown keys. It then builds the object through the Kotlin
 * defaults constructor, which it finds by reflection and caches in constructorRef, passing a bit
 * mask that says which defaulted values were actually read. toJson writes all twenty keys in a
 * fixed order under the same names that fromJson accepts, so its output can be read back. A
 * required field fails with unexpectedNull when its JSON value is null and with missingProperty
 * when its key is absent.
 */
package com.quarator.sounds.downloads.metadata

import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.metadata.StationId

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.net.URL
import java.util.Date

class DownloadMetadataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DownloadMetadata>() {
    /**
     * Key names in constructor parameter order; selectName returns the index of a matched key, and
     * the when in fromJson maps that index to a field, so reordering this list without renumbering
     * the branches would route values into the wrong fields.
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
        "release",
        "guidance",
        "favourited",
        "followed",
        "downloadability",
        "downloadRequestedTimestamp",
    )

    /**
     * Used for both urn and primaryTitle, so the field name passed here does not limit which keys
     * this adapter serves.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "urn",
    )

    private val playableIdAdapter: JsonAdapter<PlayableId> = moshi.adapter(
        PlayableId::class.java,
        emptySet(),
        "id",
    )

    private val containerIdAdapter: JsonAdapter<ContainerId> = moshi.adapter(
        ContainerId::class.java,
        emptySet(),
        "parentContainerId",
    )

    /**
     * Same String type as stringAdapter; the difference lies only in fromJson, where a null result
     * for secondaryTitle, tertiaryTitle or stationTitle is kept rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "secondaryTitle",
    )

    private val durationAdapter: JsonAdapter<DownloadMetadataDuration> = moshi.adapter(
        DownloadMetadataDuration::class.java,
        emptySet(),
        "duration",
    )

    private val playableImageUrlAdapter: JsonAdapter<URL> = moshi.adapter(
        URL::class.java,
        emptySet(),
        "playableImageUrl",
    )

    /**
     * Same URL type as playableImageUrlAdapter, but a null stationImageUrl is stored as is, while
     * a null playableImageUrl fails in fromJson.
     */
    private val stationImageUrlAdapter: JsonAdapter<URL?> = moshi.adapter(
        URL::class.java,
        emptySet(),
        "stationImageUrl",
    )

    private val stationIdAdapter: JsonAdapter<StationId?> = moshi.adapter(
        StationId::class.java,
        emptySet(),
        "stationId",
    )

    private val playableTypeAdapter: JsonAdapter<DownloadPlayableType> = moshi.adapter(
        DownloadPlayableType::class.java,
        emptySet(),
        "playableType",
    )

    private val synopsesAdapter: JsonAdapter<DownloadMetadataSynopses> = moshi.adapter(
        DownloadMetadataSynopses::class.java,
        emptySet(),
        "synopses",
    )

    private val availabilityAdapter: JsonAdapter<DownloadMetadataAvailability> = moshi.adapter(
        DownloadMetadataAvailability::class.java,
        emptySet(),
        "availability",
    )

    private val releaseDateAdapter: JsonAdapter<DownloadMetadataReleaseDate?> = moshi.adapter(
        DownloadMetadataReleaseDate::class.java,
        emptySet(),
        "release",
    )

    private val guidanceAdapter: JsonAdapter<DownloadMetadataGuidance?> = moshi.adapter(
        DownloadMetadataGuidance::class.java,
        emptySet(),
        "guidance",
    )

    /**
     * One primitive boolean adapter reads both favourited and followed.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "isFavourited",
    )

    private val downloadabilityAdapter: JsonAdapter<DownloadMetadataDownloadability> = moshi.adapter(
        DownloadMetadataDownloadability::class.java,
        emptySet(),
        "downloadability",
    )

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(
        Date::class.java,
        emptySet(),
        "downloadRequestedTimestamp",
    )

    @Volatile
    private var constructorRef: Constructor<DownloadMetadata>? = null

    /**
     * Duplicate keys overwrite earlier values, since each branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): DownloadMetadata {
        // Each cleared bit marks a defaulted constructor parameter that was present in the JSON
        var localMask = -1
        // Read into a local once, so the null check and the later newInstance call use the same
        // reference even if another thread writes constructorRef meanwhile.
        var localConstructor = constructorRef
        reader.beginObject()

        var urn: String? = null
        var id: PlayableId? = null
        var parentContainerId: ContainerId? = null
        var primaryTitle: String? = null
        var secondaryTitle: String? = null
        var tertiaryTitle: String? = null
        var duration: DownloadMetadataDuration? = null
        var playableImageUrl: URL? = null
        var stationImageUrl: URL? = null
        var stationId: StationId? = null
        var stationTitle: String? = null
        var playableType: DownloadPlayableType? = null
        var synopses: DownloadMetadataSynopses? = null
        var availability: DownloadMetadataAvailability? = null
        var releaseDate: DownloadMetadataReleaseDate? = null
        var guidance: DownloadMetadataGuidance? = null
        // This false is only a placeholder: when favourited is absent, its mask bit stays set and
        // the constructor applies the class's own default instead.
        var isFavourited = false
        var isFollowed = false
        var downloadability: DownloadMetadataDownloadability? = null
        var downloadRequestedTimestamp: Date? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // -1 means the key is not in options; its name has not been consumed yet, so
                    // it is skipped before its value, and unknown keys do not break the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required key fails here with unexpectedNull; an absent key
                // fails only after the loop, with missingProperty.
                0 -> urn = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("urn", "urn", reader)
                1 -> id = playableIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                // Optional key: a null value is stored and passed to the constructor unchanged.
                2 -> parentContainerId = containerIdAdapter.fromJson(reader)
                3 -> primaryTitle = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("primaryTitle", "primaryTitle", reader)
                // The nullable text keys keep a JSON null instead of throwing.
                4 -> secondaryTitle = nullableStringAdapter.fromJson(reader)
                5 -> tertiaryTitle = nullableStringAdapter.fromJson(reader)
                6 -> duration = durationAdapter.fromJson(reader)
                7 -> playableImageUrl = playableImageUrlAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("playableImageUrl", "playableImageUrl", reader)
                8 -> stationImageUrl = stationImageUrlAdapter.fromJson(reader)
                9 -> stationId = stationIdAdapter.fromJson(reader)
                10 -> stationTitle = nullableStringAdapter.fromJson(reader)
                11 -> playableType = playableTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("playableType", "playableType", reader)
                12 -> synopses = synopsesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("synopses", "synopses", reader)
                13 -> availability = availabilityAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("availability", "availability", reader)
                14 -> releaseDate = releaseDateAdapter.fromJson(reader)
                15 -> guidance = guidanceAdapter.fromJson(reader)
                16 -> {
                    val value = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isFavourited", "favourited", reader)
                    isFavourited = value
                    // Clears bit 16, the position of the favourited parameter: -1 and 0xFFFEFFFF
                    // gives 0xFFFEFFFF, so the constructor takes the parsed value rather than its
                    // default.
                    localMask = localMask and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    val value = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isFollowed", "followed", reader)
                    isFollowed = value
                    // Clears bit 17 for followed; with both booleans present, the mask becomes
                    // 0xFFFCFFFF.
                    localMask = localMask and 0xFFFDFFFF.toInt()
                }
                18 -> downloadability = downloadabilityAdapter.fromJson(reader)
                19 -> {
                    downloadRequestedTimestamp = dateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "downloadRequestedTimestamp",
                            "downloadRequestedTimestamp",
                            reader,
                        )
                    // Clears bit 19 for the twentieth parameter; bit 18, the position of
                    // downloadability, is never cleared here.
                    localMask = localMask and 0xFFF7FFFF.toInt()
                }
            }
        }
        // Consumes the closing brace, so the reader is left after this object for the caller.
        reader.endObject()

        // Synthetic defaults constructor: parameters, then the mask and the marker argument
        if (localConstructor == null) {
            // The last two parameter types are the Int mask and Moshi's marker class; this lookup
            // runs only until its first result is cached.
            localConstructor = DownloadMetadata::class.java.getDeclaredConstructor(
                String::class.java,
                PlayableId::class.java,
                ContainerId::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                DownloadMetadataDuration::class.java,
                URL::class.java,
                URL::class.java,
                StationId::class.java,
                String::class.java,
                DownloadPlayableType::class.java,
                DownloadMetadataSynopses::class.java,
                DownloadMetadataAvailability::class.java,
                DownloadMetadataReleaseDate::class.java,
                DownloadMetadataGuidance::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                DownloadMetadataDownloadability::class.java,
                Date::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also {
                constructorRef = it
            }
        }
        // Required values are checked only after the whole object is read, so a missing key is
        // reported wherever it would have appeared. downloadRequestedTimestamp may still be null
        // here when its key is absent; its set bit 19 then makes the constructor use its default.
        // The final null fills the marker parameter.
        @Suppress("RemoveRedundantQualifierName")
        return localConstructor.newInstance(
            urn ?: throw Util.missingProperty("urn", "urn", reader),
            id ?: throw Util.missingProperty("id", "id", reader),
            parentContainerId,
            primaryTitle ?: throw Util.missingProperty("primaryTitle", "primaryTitle", reader),
            secondaryTitle,
            tertiaryTitle,
            duration,
            playableImageUrl ?: throw Util.missingProperty(
                "playableImageUrl",
                "playableImageUrl",
                reader,
            ),
            stationImageUrl,
            stationId,
            stationTitle,
            playableType ?: throw Util.missingProperty("playableType", "playableType", reader),
            synopses ?: throw Util.missingProperty("synopses", "synopses", reader),
            availability ?: throw Util.missingProperty("availability", "availability", reader),
            releaseDate,
            guidance,
            isFavourited,
            isFollowed,
            downloadability,
            downloadRequestedTimestamp,
            localMask,
            null,
        )
    }

    /**
     * Writes every key, passing nullable values straight to their adapters.
     */
    override fun toJson(writer: JsonWriter, value: DownloadMetadata?) {
        // A null root value is rejected; callers must wrap this adapter with nullSafe() to write
        // null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("urn")
        stringAdapter.toJson(writer, value.urn)
        writer.name("id")
        playableIdAdapter.toJson(writer, value.id)
        writer.name("parentContainerId")
        containerIdAdapter.toJson(writer, value.parentContainerId)
        writer.name("primaryTitle")
        stringAdapter.toJson(writer, value.primaryTitle)
        writer.name("secondaryTitle")
        nullableStringAdapter.toJson(writer, value.secondaryTitle)
        writer.name("tertiaryTitle")
        nullableStringAdapter.toJson(writer, value.tertiaryTitle)
        writer.name("duration")
        durationAdapter.toJson(writer, value.duration)
        writer.name("playableImageUrl")
        playableImageUrlAdapter.toJson(writer, value.playableImageUrl)
        writer.name("stationImageUrl")
        stationImageUrlAdapter.toJson(writer, value.stationImageUrl)
        writer.name("stationId")
        stationIdAdapter.toJson(writer, value.stationId)
        writer.name("stationTitle")
        nullableStringAdapter.toJson(writer, value.stationTitle)
        writer.name("playableType")
        playableTypeAdapter.toJson(writer, value.playableType)
        writer.name("synopses")
        synopsesAdapter.toJson(writer, value.synopses)
        writer.name("availability")
        availabilityAdapter.toJson(writer, value.availability)
        // Written under release, the key that option 14 in fromJson reads into releaseDate.
        writer.name("release")
        releaseDateAdapter.toJson(writer, value.release)
        writer.name("guidance")
        guidanceAdapter.toJson(writer, value.guidance)
        // The properties isFavourited and isFollowed are written as favourited and followed, the
        // names fromJson expects.
        writer.name("favourited")
        booleanAdapter.toJson(writer, value.isFavourited)
        writer.name("followed")
        booleanAdapter.toJson(writer, value.isFollowed)
        writer.name("downloadability")
        downloadabilityAdapter.toJson(writer, value.downloadability)
        writer.name("downloadRequestedTimestamp")
        dateAdapter.toJson(writer, value.downloadRequestedTimestamp)
        writer.endObject()
    }

    /**
     * The capacity of 38 equals the length of GeneratedJsonAdapter(DownloadMetadata), so the
     * builder never needs to grow.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("DownloadMetadata")
        append(')')
    }
}
