/*
 * Converts between a JSON object and a ContainerMetadata value using Moshi's streaming reader and
 * writer, handing each field to a child adapter obtained from the supplied Moshi instance. Reading
 * collects every recognised key into a local variable and builds the object only after the closing
 * brace, so absent required keys are detected at the end. Writing emits all twelve keys in one
 * fixed order. The Options table and the index branches in fromJson must stay in the same order.
 */
package com.quarator.sounds.playback.metadata

import com.quarator.sounds.metadata.model.ContainerId
import com.quarator.sounds.metadata.model.DisplayableMetadataSynopses
import com.quarator.sounds.metadata.model.StationId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.net.URL

internal class ContainerMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<ContainerMetadata>() {

    /**
     * Position in this list is the index returned by selectName, so inserting or reordering a name
     * shifts every branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "urn",
        "containerId",
        "tlecUrn",
        "primaryTitle",
        "secondaryTitle",
        "tertiaryTitle",
        "synopses",
        "containerImageUrl",
        "stationImageUrl",
        "stationId",
        "networkTitle",
        "containerType"
    )
    /**
     * Shared by urn and primaryTitle; the adapter itself may return null, and fromJson turns that
     * into an error for those two keys.
     */
    private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "urn")
    private val containerIdAdapter: JsonAdapter<ContainerId> = moshi.adapter(ContainerId::class.java,
        emptySet(), "containerId")
    /**
     * Shared by tlecUrn, secondaryTitle, tertiaryTitle and networkTitle; a JSON null here is
     * simply stored.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tlecUrn")
    private val synopsesAdapter: JsonAdapter<DisplayableMetadataSynopses> = 
        moshi.adapter(DisplayableMetadataSynopses::class.java, emptySet(),
        "synopses")
    /**
     * Shared by containerImageUrl and stationImageUrl.
     */
    private val nullableUrlAdapter: JsonAdapter<URL?> = moshi.adapter(URL::class.java,
        emptySet(), "containerImageUrl")
    private val stationIdAdapter: JsonAdapter<StationId> = moshi.adapter(StationId::class.java,
        emptySet(), "stationId")
    private val containerTypeAdapter: JsonAdapter<ContainerType> =
        moshi.adapter(ContainerType::class.java, emptySet(), "containerType")

    /**
     * Reads a JSON object and builds a ContainerMetadata from it. Keys may come in any order; if a
     * key repeats, its last value is kept. Unknown keys are skipped. Required fields fail in two
     * distinct ways: an explicit JSON null fails at once through unexpectedNull, while a missing
     * key fails through missingProperty after the object closes.
     */
    override fun fromJson(reader: JsonReader): ContainerMetadata {
        reader.beginObject()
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
        var containerType: ContainerType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"urn": null} throws here, before the remaining keys are read.
                0 -> urn = nonNullStringAdapter.fromJson(reader)
                 ?: throw Util.unexpectedNull("urn", "urn", reader)
                1 -> containerId = containerIdAdapter.fromJson(reader)
                 ?: throw Util.unexpectedNull("containerId", "containerId", reader)
                2 -> tlecUrn = nullableStringAdapter.fromJson(reader)
                3 -> primaryTitle = nonNullStringAdapter.fromJson(reader)
                 ?: throw Util.unexpectedNull("primaryTitle", "primaryTitle", reader)
                4 -> secondaryTitle = nullableStringAdapter.fromJson(reader)
                5 -> tertiaryTitle = nullableStringAdapter.fromJson(reader)
                6 -> synopses = synopsesAdapter.fromJson(reader)
                 ?: throw Util.unexpectedNull("synopses", "synopses", reader)
                7 -> containerImageUrl = nullableUrlAdapter.fromJson(reader)
                8 -> stationImageUrl = nullableUrlAdapter.fromJson(reader)
                // No null check here, so an explicit null for stationId passes through like an
                // absent key.
                9 -> stationId = stationIdAdapter.fromJson(reader)
                10 -> networkTitle = nullableStringAdapter.fromJson(reader)
                11 -> containerType = containerTypeAdapter.fromJson(reader)
                 ?: throw Util.unexpectedNull("containerType", "containerType", reader)
                -1 -> {
                    // A name that matches no option is not consumed by selectName, so it has to be
                    // skipped before its value can be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Optional fields stay null when their keys never appeared. Required fields raise
        // missingProperty, which names both the property and the JSON key.
        return ContainerMetadata(
            urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
            containerId = containerId ?: throw Util.missingProperty("containerId", "containerId", reader),
            tlecUrn = tlecUrn,
            primaryTitle = primaryTitle ?: throw Util.missingProperty("primaryTitle", "primaryTitle", reader),
            secondaryTitle = secondaryTitle,
            tertiaryTitle = tertiaryTitle,
            synopses = synopses ?: throw Util.missingProperty("synopses", "synopses", reader),
            containerImageUrl = containerImageUrl,
            stationImageUrl = stationImageUrl,
            stationId = stationId,
            networkTitle = networkTitle,
            containerType = containerType ?: throw Util.missingProperty("containerType", "containerType", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ContainerMetadata?) {
        if (value == null) {
            // A null top-level value is rejected; callers who need null output must wrap this
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable fields are still passed to their adapters when null, and the writer's null
        // settings decide what ends up in the output.
        writer.beginObject()
        writer.name("urn")
        nonNullStringAdapter.toJson(writer, value.urn)
        writer.name("containerId")
        containerIdAdapter.toJson(writer, value.containerId)
        writer.name("tlecUrn")
        nullableStringAdapter.toJson(writer, value.tlecUrn)
        writer.name("primaryTitle")
        nonNullStringAdapter.toJson(writer, value.primaryTitle)
        writer.name("secondaryTitle")
        nullableStringAdapter.toJson(writer, value.secondaryTitle)
        writer.name("tertiaryTitle")
        nullableStringAdapter.toJson(writer, value.tertiaryTitle)
        writer.name("synopses")
        synopsesAdapter.toJson(writer, value.synopses)
        writer.name("containerImageUrl")
        nullableUrlAdapter.toJson(writer, value.containerImageUrl)
        writer.name("stationImageUrl")
        nullableUrlAdapter.toJson(writer, value.stationImageUrl)
        writer.name("stationId")
        stationIdAdapter.toJson(writer, value.stationId)
        writer.name("networkTitle")
        nullableStringAdapter.toJson(writer, value.networkTitle)
        writer.name("containerType")
        containerTypeAdapter.toJson(writer, value.containerType)
        writer.endObject()
    }

    /**
     * A capacity of 39 is the exact length of "GeneratedJsonAdapter(" (21) plus
     * "ContainerMetadata" (17) plus ")" (1).
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ContainerMetadata").append(')')
    }
}
