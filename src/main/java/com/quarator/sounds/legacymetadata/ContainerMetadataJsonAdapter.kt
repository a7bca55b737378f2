/*
 * Converts ContainerMetadata to and from a JSON object with thirteen named properties, passing
 * each value to a Moshi adapter obtained once in the constructor. Reading walks the object's
 * names, matches each against the options table by index, and stores the value in a local. Only
 * after the object closes does it check that the five required values (urn, containerId,
 * primaryTitle, synopses, containerType) were seen, then it builds the result. Writing emits all
 * thirteen names in a fixed order, and fields of the same type share one adapter instance.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.legacy.metadata.ContainerUrnType
import java.net.URL

internal class ContainerMetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContainerMetadata>() {
    /**
     * selectName returns the position of a matched name in this list, so this order must match the
     * numbered branches in fromJson; moving "synopses" away from index 6, for example, would send
     * its value to the wrong local.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("urn", "containerId",
            "tlecUrn", "primaryTitle", "secondaryTitle", "tertiaryTitle", "synopses",
            "containerImageUrl", "stationImageUrl", "stationId", "networkTitle", "containerType",
            "containerPlayableCount")

    /**
     * Serves both urn and primaryTitle; if it returns null for either, fromJson raises an
     * unexpected-null error instead of storing it.
     */
    private val urnAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "urn")

    private val containerIdAdapter: JsonAdapter<ContainerId> =
        moshi.adapter(ContainerId::class.java, emptySet(), "containerId")

    /**
     * Shared by tlecUrn, secondaryTitle, tertiaryTitle and networkTitle, all of which may remain
     * null.
     */
    private val tlecUrnAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "tlecUrn")

    private val synopsesAdapter: JsonAdapter<DisplayableMetadataSynopses> =
        moshi.adapter(DisplayableMetadataSynopses::class.java, emptySet(), "synopses")

    /**
     * Also reads and writes stationImageUrl, since both URL properties are optional.
     */
    private val containerImageUrlAdapter: JsonAdapter<URL?> =
        moshi.adapter(URL::class.java, emptySet(), "containerImageUrl")

    private val stationIdAdapter: JsonAdapter<StationId?> =
        moshi.adapter(StationId::class.java, emptySet(), "stationId")

    private val containerTypeAdapter: JsonAdapter<ContainerUrnType> =
        moshi.adapter(ContainerUrnType::class.java, emptySet(), "containerType")

    private val containerPlayableCountAdapter: JsonAdapter<ContainerPlayableCount?>
            = moshi.adapter(ContainerPlayableCount::class.java, emptySet(),
            "containerPlayableCount")

    /**
     * Repeated names overwrite earlier values because each branch just reassigns its local, and
     * absent optional properties stay null.
     */
    public override fun fromJson(reader: JsonReader): ContainerMetadata {
        var urn: String? = null
        var containerId: ContainerId? = null
        var tlecUrn: String? = null
        var primaryTitle: String? = null
        var secondaryTitle: String? = null
        var tertiaryTitle: String? = null
        var synopses: DisplayableMetadataSynopses? = null
        var containerImageUrl: URL? = null
        var stationImageUrl: URL? = null
        var stationId: StationId? = null
        var networkTitle: String? = null
        var containerType: ContainerUrnType? = null
        var containerPlayableCount: ContainerPlayableCount? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An index of -1 means the name is not in options; both the name and its whole value,
            // nested objects included, are skipped so the reader stays on the next name.
            when (reader.selectName(options)) {
                // Required values turn a returned null into an error straight away, carrying the
                // reader's path, rather than waiting for the missing-property check.
                0 -> urn = urnAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn",
                        "urn", reader)
                1 -> containerId = containerIdAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("containerId", "containerId", reader)
                // Optional values keep whatever the adapter returns, including null for a JSON
                // null.
                2 -> tlecUrn = tlecUrnAdapter.fromJson(reader)
                3 -> primaryTitle = urnAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("primaryTitle", "primaryTitle", reader)
                4 -> secondaryTitle = tlecUrnAdapter.fromJson(reader)
                5 -> tertiaryTitle = tlecUrnAdapter.fromJson(reader)
                6 -> synopses = synopsesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("synopses",
                        "synopses", reader)
                7 -> containerImageUrl = containerImageUrlAdapter.fromJson(reader)
                8 -> stationImageUrl = containerImageUrlAdapter.fromJson(reader)
                9 -> stationId = stationIdAdapter.fromJson(reader)
                10 -> networkTitle = tlecUrnAdapter.fromJson(reader)
                11 -> containerType = containerTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("containerType", "containerType", reader)
                12 -> containerPlayableCount = containerPlayableCountAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing required properties can only be known once every name has been read, so they are
        // checked after this call rather than inside the loop.
        reader.endObject()
        // Example: an object holding urn, containerId, primaryTitle and containerType but no
        // synopses arrives here with synopses still null and throws a missing-property error
        // naming synopses.
        return ContainerMetadata(
                urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
                containerId = containerId ?: throw Util.missingProperty("containerId",
                        "containerId", reader),
                tlecUrn = tlecUrn,
                primaryTitle = primaryTitle ?: throw
                        Util.missingProperty("primaryTitle", "primaryTitle", reader),
                secondaryTitle = secondaryTitle,
                tertiaryTitle = tertiaryTitle,
                synopses = synopses ?: throw Util.missingProperty("synopses", "synopses",
                        reader),
                containerImageUrl = containerImageUrl,
                stationImageUrl = stationImageUrl,
                stationId = stationId,
                networkTitle = networkTitle,
                containerType = containerType ?: throw Util.missingProperty("containerType",
                        "containerType", reader),
                containerPlayableCount = containerPlayableCount
        )
    }

    /**
     * A null value is rejected, so callers writing nullable values must wrap this adapter with
     * nullSafe(). writer.name is called for all thirteen properties, optional ones included, in
     * the same order as the options table.
     */
    public override fun toJson(writer: JsonWriter, value_: ContainerMetadata?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urn")
        urnAdapter.toJson(writer, value_.urn)
        writer.name("containerId")
        containerIdAdapter.toJson(writer, value_.containerId)
        writer.name("tlecUrn")
        tlecUrnAdapter.toJson(writer, value_.tlecUrn)
        writer.name("primaryTitle")
        urnAdapter.toJson(writer, value_.primaryTitle)
        writer.name("secondaryTitle")
        tlecUrnAdapter.toJson(writer, value_.secondaryTitle)
        writer.name("tertiaryTitle")
        tlecUrnAdapter.toJson(writer, value_.tertiaryTitle)
        writer.name("synopses")
        synopsesAdapter.toJson(writer, value_.synopses)
        writer.name("containerImageUrl")
        containerImageUrlAdapter.toJson(writer, value_.containerImageUrl)
        writer.name("stationImageUrl")
        containerImageUrlAdapter.toJson(writer, value_.stationImageUrl)
        writer.name("stationId")
        stationIdAdapter.toJson(writer, value_.stationId)
        writer.name("networkTitle")
        tlecUrnAdapter.toJson(writer, value_.networkTitle)
        writer.name("containerType")
        containerTypeAdapter.toJson(writer, value_.containerType)
        writer.name("containerPlayableCount")
        containerPlayableCountAdapter.toJson(writer, value_.containerPlayableCount)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length: 21 characters for "GeneratedJsonAdapter(", 17 for
     * "ContainerMetadata" and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ContainerMetadata").append(')')
         }
}
