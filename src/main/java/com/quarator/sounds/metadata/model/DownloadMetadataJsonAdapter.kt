/*
 * Reads and writes a download metadata record as a JSON object of twenty-one keys, handing each
 * value to an adapter obtained from the given Moshi at construction. Parsing collects every key
 * into a local variable, rejects JSON null for required properties and skips unknown keys. When
 * favourited, followed and downloadRequestedTimestamp were all present, it calls the primary
 * constructor directly. Otherwise it builds an argument array plus a bitmask and calls the Kotlin
 * default-arguments constructor found by reflection, caching it in a volatile field. Writing emits
 * every key in a fixed order.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.StationId
import java.lang.reflect.Constructor
import java.net.URL
import java.util.Date

class DownloadMetadataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DownloadMetadata>() {
    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order. Inserting a key shifts every later index, and the mask bits 0x20000,
     * 0x40000 and 0x100000 must keep matching positions 17, 18 and 20.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "urn",
            "id",
            "parentContainerId",
            "primaryTitle",
            "secondaryTitle",
            "tertiaryTitle",
            "entityTitle",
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
     * Also used for primaryTitle. The non-null type is not enforced by the adapter itself;
     * fromJson checks each result and throws for the required strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "urn")

    private val playableIdAdapter: JsonAdapter<PlayableId> =
        moshi.adapter(PlayableId::class.java, emptySet(), "id")

    private val containerIdAdapter: JsonAdapter<ContainerId?> =
        moshi.adapter(ContainerId::class.java, emptySet(), "parentContainerId")

    /**
     * Looked up the same way as stringAdapter. The only difference in use is that fromJson accepts
     * null from it, for the optional titles and stationTitle.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "secondaryTitle")

    private val durationAdapter: JsonAdapter<DownloadMetadataDuration?> =
        moshi.adapter(DownloadMetadataDuration::class.java, emptySet(), "duration")

    private val playableImageUrlAdapter: JsonAdapter<URL> =
        moshi.adapter(URL::class.java, emptySet(), "playableImageUrl")

    private val stationImageUrlAdapter: JsonAdapter<URL?> =
        moshi.adapter(URL::class.java, emptySet(), "stationImageUrl")

    private val stationIdAdapter: JsonAdapter<StationId?> =
        moshi.adapter(StationId::class.java, emptySet(), "stationId")

    private val playableTypeAdapter: JsonAdapter<DownloadPlayableType> =
        moshi.adapter(DownloadPlayableType::class.java, emptySet(), "playableType")

    private val synopsesAdapter: JsonAdapter<DownloadMetadataSynopses> =
        moshi.adapter(DownloadMetadataSynopses::class.java, emptySet(), "synopses")

    private val availabilityAdapter: JsonAdapter<DownloadMetadataAvailability> =
        moshi.adapter(DownloadMetadataAvailability::class.java, emptySet(), "availability")

    private val releaseAdapter: JsonAdapter<DownloadMetadataReleaseDate?> =
        moshi.adapter(DownloadMetadataReleaseDate::class.java, emptySet(), "release")

    private val guidanceAdapter: JsonAdapter<DownloadMetadataGuidance?> =
        moshi.adapter(DownloadMetadataGuidance::class.java, emptySet(), "guidance")

    /**
     * Shared by favourited and followed, and keyed to the primitive boolean type to match the two
     * primitive boolean constructor parameters.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isFavourited")

    private val downloadabilityAdapter: JsonAdapter<DownloadMetadataDownloadability?> =
        moshi.adapter(DownloadMetadataDownloadability::class.java, emptySet(), "downloadability")

    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "downloadRequestedTimestamp")

    @Volatile
    private var constructorRef: Constructor<DownloadMetadata>? = null

    /**
     * Capacity 38 is the exact length of the result: 21 for the prefix, 16 for the type name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DownloadMetadata").append(')')
    }

    /**
     * Must be called with the reader positioned at an object. On return the whole object, skipped
     * keys included, has been consumed.
     */
    override fun fromJson(reader: JsonReader): DownloadMetadata {
        reader.beginObject()

        var urn: String? = null
        var id: PlayableId? = null
        var parentContainerId: ContainerId? = null
        var primaryTitle: String? = null
        var secondaryTitle: String? = null
        var tertiaryTitle: String? = null
        var entityTitle: String? = null
        var duration: DownloadMetadataDuration? = null
        var playableImageUrl: URL? = null
        var stationImageUrl: URL? = null
        var stationId: StationId? = null
        var stationTitle: String? = null
        var playableType: DownloadPlayableType? = null
        var synopses: DownloadMetadataSynopses? = null
        var availability: DownloadMetadataAvailability? = null
        var release: DownloadMetadataReleaseDate? = null
        var guidance: DownloadMetadataGuidance? = null
        // These two start as false only so the locals have values. When the key is absent, bit 17
        // or 18 stays set in the mask and the constructor applies its own default instead of this
        // false.
        var isFavourited: Boolean? = false
        var isFollowed: Boolean? = false
        var downloadability: DownloadMetadataDownloadability? = null
        var downloadRequestedTimestamp: Date? = null
        // Only bits 17, 18 and 20 are ever cleared below. After all three keys are read, the mask
        // is -1 without 0x160000, which is -1441793, the value the fast-path check compares
        // against.
        var mask = -1 // Initialize inverted bitmask of provided or defaulted params.

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A key seen twice overwrites the earlier value. A JSON null for a required
                // property fails here at once, naming the property and the JSON key, rather than
                // later as missing.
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

                // Optional properties accept null without a check, and a missing key leaves them
                // null.
                2 -> {
                    parentContainerId = containerIdAdapter.fromJson(reader)
                }

                3 -> {
                    primaryTitle = stringAdapter.fromJson(reader)
                    if (primaryTitle == null) {
                        throw Util.unexpectedNull("primaryTitle", "primaryTitle", reader)
                    }
                }

                4 -> secondaryTitle = nullableStringAdapter.fromJson(reader)
                5 -> tertiaryTitle = nullableStringAdapter.fromJson(reader)
                6 -> entityTitle = nullableStringAdapter.fromJson(reader)
                7 -> duration = durationAdapter.fromJson(reader)
                8 -> {
                    playableImageUrl = playableImageUrlAdapter.fromJson(reader)
                    if (playableImageUrl == null) {
                        throw Util.unexpectedNull("playableImageUrl", "playableImageUrl", reader)
                    }
                }

                9 -> stationImageUrl = stationImageUrlAdapter.fromJson(reader)
                10 -> stationId = stationIdAdapter.fromJson(reader)
                11 -> stationTitle = nullableStringAdapter.fromJson(reader)
                12 -> {
                    playableType = playableTypeAdapter.fromJson(reader)
                    if (playableType == null) {
                        throw Util.unexpectedNull("playableType", "playableType", reader)
                    }
                }

                13 -> {
                    synopses = synopsesAdapter.fromJson(reader)
                    if (synopses == null) {
                        throw Util.unexpectedNull("synopses", "synopses", reader)
                    }
                }

                14 -> {
                    availability = availabilityAdapter.fromJson(reader)
                    if (availability == null) {
                        throw Util.unexpectedNull("availability", "availability", reader)
                    }
                }

                15 -> release = releaseAdapter.fromJson(reader)
                16 -> guidance = guidanceAdapter.fromJson(reader)
                // The JSON key is favourited while the property is isFavourited, so the error
                // names both.
                17 -> {
                    isFavourited = booleanAdapter.fromJson(reader)
                    if (isFavourited == null) {
                        throw Util.unexpectedNull("isFavourited", "favourited", reader)
                    }

                    // Clearing bit 17 records that favourited was read, so its value is used
                    // instead of the default. For example, a payload with only favourited of the
                    // three leaves the mask at -1 without 0x20000, which is -131073 and not the
                    // fast-path value.
                    mask = mask and 0x20000.inv()
                }

                18 -> {
                    isFollowed = booleanAdapter.fromJson(reader)
                    if (isFollowed == null) {
                        throw Util.unexpectedNull("isFollowed", "followed", reader)
                    }

                    mask = mask and 0x40000.inv()
                }

                19 -> downloadability = downloadabilityAdapter.fromJson(reader)
                20 -> {
                    downloadRequestedTimestamp = dateAdapter.fromJson(reader)
                    if (downloadRequestedTimestamp == null) {
                        throw Util.unexpectedNull(
                            "downloadRequestedTimestamp",
                            "downloadRequestedTimestamp",
                            reader
                        )
                    }

                    // Bit 20 marks the timestamp as supplied. A missing timestamp keeps the bit
                    // set, and its value then comes from the constructor's default, not from the
                    // null stored in args.
                    mask = mask and 0x100000.inv()
                }
            }
        }
        reader.endObject()

        // Use the primary constructor when every parameter with a default value was read.
        if (mask == -1441793) {
            // Required properties can still be absent on this path, because the mask tracks only
            // the three defaulted ones. Each is therefore checked, and a missing one throws with
            // its names.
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
            // The casts cannot fail here: matching the mask means all three defaulted values were
            // read, and reading them already rejected null.
            return DownloadMetadata(
                urn = urn,
                id = id,
                parentContainerId = parentContainerId,
                primaryTitle = primaryTitle,
                secondaryTitle = secondaryTitle,
                tertiaryTitle = tertiaryTitle,
                entityTitle = entityTitle,
                duration = duration,
                playableImageUrl = playableImageUrl,
                stationImageUrl = stationImageUrl,
                stationId = stationId,
                stationTitle = stationTitle,
                playableType = playableType,
                synopses = synopses,
                availability = availability,
                release = release,
                guidance = guidance,
                isFavourited = isFavourited as Boolean,
                isFollowed = isFollowed as Boolean,
                downloadability = downloadability,
                downloadRequestedTimestamp = downloadRequestedTimestamp as Date,
            )
        }

        // Lazily create the constructor the first time it is needed.
        var constructorRef = this.constructorRef
        // Reached only when at least one of favourited, followed or downloadRequestedTimestamp was
        // absent.
        if (constructorRef == null) {
            // The parameter list is the 21 property types followed by an Int bitmask and the
            // marker type, which is the shape Kotlin gives its default-arguments constructor. Any
            // change to DownloadMetadata's primary constructor needs the same change here, or the
            // lookup throws NoSuchMethodException.
            constructorRef = DownloadMetadata::class.java.getDeclaredConstructor(
                String::class.java,
                PlayableId::class.java,
                ContainerId::class.java,
                String::class.java,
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
                Boolean::class.javaPrimitiveType!!,
                Boolean::class.javaPrimitiveType!!,
                DownloadMetadataDownloadability::class.java,
                Date::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = constructorRef
        }

        // 23 slots: the 21 properties, the mask at index 21 and the marker at index 22.
        val args = arrayOfNulls<Any>(23) // Allocate all parameters as a backing array.
        // Required properties are checked in parameter order, so when several are missing the
        // first in that order is the one reported.
        if (urn == null) {
            throw Util.missingProperty("urn", "urn", reader)
        }
        args[0] = urn
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        args[1] = id
        args[2] = parentContainerId
        if (primaryTitle == null) {
            throw Util.missingProperty("primaryTitle", "primaryTitle", reader)
        }
        args[3] = primaryTitle
        args[4] = secondaryTitle
        args[5] = tertiaryTitle
        args[6] = entityTitle
        args[7] = duration
        if (playableImageUrl == null) {
            throw Util.missingProperty("playableImageUrl", "playableImageUrl", reader)
        }
        args[8] = playableImageUrl
        args[9] = stationImageUrl
        args[10] = stationId
        args[11] = stationTitle
        if (playableType == null) {
            throw Util.missingProperty("playableType", "playableType", reader)
        }
        args[12] = playableType
        if (synopses == null) {
            throw Util.missingProperty("synopses", "synopses", reader)
        }
        args[13] = synopses
        if (availability == null) {
            throw Util.missingProperty("availability", "availability", reader)
        }
        args[14] = availability
        args[15] = release
        args[16] = guidance
        // When favourited or followed was absent, false sits here but its mask bit is still set,
        // so the constructor ignores it and uses its default.
        args[17] = isFavourited
        args[18] = isFollowed
        args[19] = downloadability
        args[20] = downloadRequestedTimestamp
        // The mask tells the constructor which parameters to default. For a payload missing
        // followed and downloadRequestedTimestamp but having favourited, it is -131073, with bits
        // 18 and 20 still set.
        args[21] = mask
        // The marker slot is passed as null.
        args[22] = null
        // An exception thrown inside the constructor reaches the caller wrapped by reflection in
        // an InvocationTargetException.
        return constructorRef.newInstance(*args)
    }

    /**
     * Writes all 21 keys in the same order as the options list, under the JSON names rather than
     * the property names, so isFavourited becomes favourited.
     */
    override fun toJson(writer: JsonWriter, value: DownloadMetadata?) {
        if (value == null) {
            // A null record is rejected; nullable DownloadMetadata values need the nullSafe
            // wrapper named in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urn")
        stringAdapter.toJson(writer, value.urn)
        writer.name("id")
        playableIdAdapter.toJson(writer, value.id)
        // Null optional values are still passed to their adapters. Whether the key then appears is
        // up to the writer's serializeNulls setting.
        writer.name("parentContainerId")
        containerIdAdapter.toJson(writer, value.parentContainerId)
        writer.name("primaryTitle")
        stringAdapter.toJson(writer, value.primaryTitle)
        writer.name("secondaryTitle")
        nullableStringAdapter.toJson(writer, value.secondaryTitle)
        writer.name("tertiaryTitle")
        nullableStringAdapter.toJson(writer, value.tertiaryTitle)
        writer.name("entityTitle")
        nullableStringAdapter.toJson(writer, value.entityTitle)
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
        writer.name("release")
        releaseAdapter.toJson(writer, value.release)
        writer.name("guidance")
        guidanceAdapter.toJson(writer, value.guidance)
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
}
