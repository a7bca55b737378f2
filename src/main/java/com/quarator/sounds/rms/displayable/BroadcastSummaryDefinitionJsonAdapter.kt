/*
 * Converts BroadcastSummaryDefinition to and from a JSON object by mapping twelve keys by hand.
 * The constructor gets one nested adapter per value type from Moshi. fromJson matches each key
 * against a fixed options table, gathers the values into nullable locals and builds the object
 * only after the whole object is read; toJson writes the keys back in the same order. Seven
 * properties are required and are rejected when null or absent, while the other five may be
 * missing.
 */
package com.quarator.sounds.rms.displayable

import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.ShortContainerDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

/**
 * Holds only the key table and the nested adapters; all state for a parse lives in fromJson's
 * locals.
 */
class BroadcastSummaryDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<BroadcastSummaryDefinition>() {

    /**
     * Each key's position here is the index that selectName returns, so the when branches in
     * fromJson depend on this exact order. For example, "titles" is 7, and inserting a key earlier
     * in the list shifts every later case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "urn",
        "start", "end",
        "service_id", "duration",
        "network", "titles", "synopses",
        "image_url",
        "container", "playable_item"
    )
    /**
     * One String adapter serves id, urn and service_id. The last argument is only the property
     * name that Moshi puts in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "vpid")
    /**
     * Each nested adapter is looked up once, here. If the supplied Moshi instance cannot adapt a
     * type such as Date, construction fails before any parsing starts.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java,
        emptySet(), "start")
    /**
     * Duration is read through the adapter for primitive long.
     */
    private val durationAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "duration")
    private val networkAdapter: JsonAdapter<NetworkDefinition> = moshi.adapter(NetworkDefinition::class.java,
        emptySet(), "network")
    private val titlesAdapter: JsonAdapter<TitlesDefinition> = moshi.adapter(TitlesDefinition::class.java,
        emptySet(), "titles")
    private val synopsesAdapter: JsonAdapter<SynopsesDefinition> = moshi.adapter(SynopsesDefinition::class.java,
        emptySet(), "synopses")
    /**
     * image_url gets its own String adapter, separate from stringAdapter even though it has the
     * same type.
     */
    private val imageUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "imageUrl")
    private val containerAdapter: JsonAdapter<ShortContainerDefinition> = moshi.adapter(ShortContainerDefinition::class.java,
        emptySet(), "container")
    private val playableAdapter: JsonAdapter<PlayableDefinition> = moshi.adapter(PlayableDefinition::class.java,
        emptySet(), "playable")

    /**
     * Reads one object in a single pass. Keys may come in any order, and a repeated key overwrites
     * the earlier value. An explicit null for a required key fails at once through unexpectedNull.
     * A required key that never appears fails later, after the object closes, through
     * missingProperty.
     */
    override fun fromJson(reader: JsonReader): BroadcastSummaryDefinition {
        reader.beginObject()
        var vpid: String? = null
        var urn: String? = null
        var start: Date? = null
        var end: Date? = null
        var serviceId: String? = null
        var duration: Long? = null
        var network: NetworkDefinition? = null
        var titles: TitlesDefinition? = null
        var synopses: SynopsesDefinition? = null
        var imageUrl: String? = null
        var container: ShortContainerDefinition? = null
        var playable: PlayableDefinition? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"id": null} fails here, naming property vpid and JSON key id, before
                // any later key is read.
                0 -> vpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "id", reader)
                1 -> urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
                2 -> start = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                3 -> end = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
                4 -> serviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceId",
                    "service_id", reader)
                5 -> duration = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                    "duration", reader)
                // Optional values accept null or absence and leave the local null.
                6 -> network = networkAdapter.fromJson(reader)
                7 -> titles = titlesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles", "titles", reader)
                8 -> synopses = synopsesAdapter.fromJson(reader)
                9 -> imageUrl = imageUrlAdapter.fromJson(reader)
                10 -> container = containerAdapter.fromJson(reader)
                11 -> playable = playableAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys, such as an extra "foo": {...}, are consumed whole so the
                    // reader stays aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required checks run only here because any key may be the last in the object. Example: an
        // object with id, urn, start, end, service_id and duration but no titles gets through the
        // loop and fails here on titles, while the five optional values pass through as null.
        return BroadcastSummaryDefinition(
            vpid = vpid ?: throw Util.missingProperty("vpid", "id", reader),
            urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
            start = start ?: throw Util.missingProperty("start", "start", reader),
            end = end ?: throw Util.missingProperty("end", "end", reader),
            serviceId = serviceId ?: throw Util.missingProperty("serviceId",
                "service_id", reader),
            duration = duration ?: throw Util.missingProperty("duration",
                "duration", reader),
            network = network,
            titles = titles ?: throw Util.missingProperty("titles",
                "titles", reader),
            synopses = synopses,
            imageUrl = imageUrl,
            container = container,
            playable = playable)
    }

    /**
     * Accepts only a non-null value; a caller that must write null has to wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: BroadcastSummaryDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twelve keys are written in the options order, including optional ones whose value is
        // null. How such a null is rendered is left to the nested adapter and the writer.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.vpid)
        writer.name("urn")
        stringAdapter.toJson(writer, value.urn)
        writer.name("start")
        dateAdapter.toJson(writer, value.start)
        writer.name("end")
        dateAdapter.toJson(writer, value.end)
        writer.name("service_id")
        stringAdapter.toJson(writer, value.serviceId)
        writer.name("duration")
        durationAdapter.toJson(writer, value.duration)
        writer.name("network")
        networkAdapter.toJson(writer, value.network)
        writer.name("titles")
        titlesAdapter.toJson(writer, value.titles)
        writer.name("synopses")
        synopsesAdapter.toJson(writer, value.synopses)
        writer.name("image_url")
        imageUrlAdapter.toJson(writer, value.imageUrl)
        writer.name("container")
        containerAdapter.toJson(writer, value.container)
        writer.name("playable_item")
        playableAdapter.toJson(writer, value.playable)
        writer.endObject()
    }

    /**
     * Returns the label shown when the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"BroadcastSummaryDefinition"})"
    }
}
