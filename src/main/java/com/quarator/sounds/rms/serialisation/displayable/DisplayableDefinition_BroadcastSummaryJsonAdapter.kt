/*
 * Converts DisplayableDefinition.BroadcastSummary to and from JSON, delegating each nested object
 * to the adapter Moshi supplies for its type. fromJson reads each known key into a nullable local
 * and skips unknown keys. It throws on a JSON null for a required field, and after the object
 * closes it throws for any required field that never appeared. The optional network, synopses,
 * image_url, container and playable_item fields pass through as null when absent. toJson emits all
 * thirteen keys in the same order as the options list, mapping the Kotlin names serviceId,
 * imageUrl and playable to their snake-case JSON keys.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DisplayableDefinition_BroadcastSummaryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DisplayableDefinition.BroadcastSummary>() {
    /**
     * Each when branch below depends on this order: type is 0, playable_item is 12, and a name not
     * in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "urn",
            "start", "end", "service_id", "duration", "network", "titles", "synopses", "image_url",
            "container", "playable_item")

    /**
     * This non-null String adapter is shared by all six required string fields, from type through
     * service_id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    /**
     * A primitive int adapter is used here, so a JSON null for duration raises an error rather
     * than becoming zero.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "duration")

    /**
     * The numeric suffixes on the following adapter names only keep apart the different
     * BroadcastSummary types from the network, synopses and container definitions.
     */
    private val nullableBroadcastSummaryAdapter: JsonAdapter<NetworkDefinition.BroadcastSummary?> =
        moshi.adapter(NetworkDefinition.BroadcastSummary::class.java, emptySet(), "network")

    private val broadcastSummaryAdapter: JsonAdapter<TitlesDefinition.BroadcastSummary> =
        moshi.adapter(TitlesDefinition.BroadcastSummary::class.java, emptySet(), "titles")

    private val nullableBroadcastSummaryAdapter1: JsonAdapter<SynopsesDefinition.BroadcastSummary?> =
        moshi.adapter(SynopsesDefinition.BroadcastSummary::class.java, emptySet(), "synopses")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "imageUrl")

    private val nullableBroadcastSummaryAdapter2: JsonAdapter<ParentDefinition.BroadcastSummary?> =
        moshi.adapter(ParentDefinition.BroadcastSummary::class.java, emptySet(), "container")

    /**
     * The JSON key for this value is playable_item, while the property it fills is playable.
     */
    private val playableAdapter: JsonAdapter<DisplayableDefinition.Playable?> =
        moshi.adapter(DisplayableDefinition.Playable::class.java, emptySet(), "playable")

    override fun fromJson(reader: JsonReader): DisplayableDefinition.BroadcastSummary {
        reader.beginObject()
        var type: String? = null
        var id: String? = null
        var urn: String? = null
        var start: String? = null
        var end: String? = null
        var serviceId: String? = null
        var duration: Int? = null
        var network: NetworkDefinition.BroadcastSummary? = null
        var titles: TitlesDefinition.BroadcastSummary? = null
        var synopses: SynopsesDefinition.BroadcastSummary? = null
        var imageUrl: String? = null
        var container: ParentDefinition.BroadcastSummary? = null
        var playable: DisplayableDefinition.Playable? = null
        // If a key repeats, each occurrence overwrites the local, so the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                2 -> urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn",
                        reader)
                3 -> start = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start",
                        "start", reader)
                4 -> end = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end",
                        reader)
                5 -> serviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceId",
                        "service_id", reader)
                6 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                        "duration", reader)
                // Nullable fields take a JSON null or an absent key alike as null, and no error is
                // raised for either.
                7 -> network = nullableBroadcastSummaryAdapter.fromJson(reader)
                // titles is the only nested object that is required, so both a null value and a
                // missing key fail for it.
                8 -> titles = broadcastSummaryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles",
                        "titles", reader)
                9 -> synopses = nullableBroadcastSummaryAdapter1.fromJson(reader)
                10 -> imageUrl = nullableStringAdapter.fromJson(reader)
                11 -> container = nullableBroadcastSummaryAdapter2.fromJson(reader)
                12 -> playable = playableAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in argument order, so with both type and id missing the
        // error names type. Each exception carries the reader's path for locating the problem.
        return DisplayableDefinition.BroadcastSummary(
                type ?: throw Util.missingProperty("type", "type", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                urn ?: throw Util.missingProperty("urn", "urn", reader),
                start ?: throw Util.missingProperty("start", "start", reader),
                end ?: throw Util.missingProperty("end", "end", reader),
                serviceId ?: throw Util.missingProperty("serviceId", "service_id", reader),
                duration ?: throw Util.missingProperty("duration", "duration", reader),
                network,
                titles ?: throw Util.missingProperty("titles", "titles", reader),
                synopses,
                imageUrl,
                container,
                playable
        )
    }

    /**
     * A null root is refused, while nullable properties are handed to their adapters as they are.
     */
    override fun toJson(writer: JsonWriter,
                        value:
                        DisplayableDefinition.BroadcastSummary?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("urn")
        stringAdapter.toJson(writer, value.urn)
        writer.name("start")
        stringAdapter.toJson(writer, value.start)
        writer.name("end")
        stringAdapter.toJson(writer, value.end)
        writer.name("service_id")
        stringAdapter.toJson(writer, value.serviceId)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("network")
        nullableBroadcastSummaryAdapter.toJson(writer, value.network)
        writer.name("titles")
        broadcastSummaryAdapter.toJson(writer, value.titles)
        writer.name("synopses")
        nullableBroadcastSummaryAdapter1.toJson(writer, value.synopses)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("container")
        nullableBroadcastSummaryAdapter2.toJson(writer, value.container)
        // Written as playable_item so that fromJson can read the output back through option index
        // 12.
        writer.name("playable_item")
        playableAdapter.toJson(writer, value.playable)
        writer.endObject()
    }

    /**
     * The label names the target type, which helps tell adapters apart in logs and error messages.
     */
    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("DisplayableDefinition.BroadcastSummary").append(')')
    }
}
