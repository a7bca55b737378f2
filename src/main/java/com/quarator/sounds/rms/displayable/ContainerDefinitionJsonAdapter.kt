/*
 * Converts ContainerDefinition to and from a JSON object, handing each property to a child adapter
 * that it takes from the Moshi instance at construction. fromJson matches each key against a fixed
 * options table by index, stores values in local variables and skips unknown keys. Only after the
 * object closes does it check the required fields and build the instance. toJson writes the
 * property names in a fixed order, whatever order they had in the input, and passes each value to
 * its child adapter.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.quarator.sounds.rms.displayable.common.ActivityDefinition
import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition

class ContainerDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<ContainerDefinition>() {
    /**
     * selectName returns the position of a key in this list, so "id" is 0 and "playable_count" is
     * 10. The when branches in fromJson depend on this order, so reordering names here means
     * renumbering the branches there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "urn", "tlec_urn", "network", "titles", "synopses", "image_url", "activities", "item_uri",
            "available_items", "playable_count")
    /**
     * One non-null String adapter serves both id and urn. Moshi uses the trailing property name
     * when it reports errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")
    /**
     * One adapter serves tlecUrn, imageUrl and itemUri, all of which accept JSON null.
     */
    private val nullableStringAdapter : JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "tlecUrn")
    private val networkDefinitionAdapter: JsonAdapter<NetworkDefinition?> = moshi.adapter(NetworkDefinition::class.java,
            emptySet(), "network")
    private val titlesDefinitionAdapter: JsonAdapter<TitlesDefinition> = moshi.adapter(TitlesDefinition::class.java,
            emptySet(), "titles")
    private val synopsesDefinitionAdapter: JsonAdapter<SynopsesDefinition?> = moshi.adapter(SynopsesDefinition::class.java,
            emptySet(), "synopses")
    /**
     * Types.newParameterizedType builds the List<ActivityDefinition> type, so each element is
     * decoded by the ActivityDefinition adapter instead of being read as a raw map.
     */
    private val activitiesAdapter: JsonAdapter<List<ActivityDefinition>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ActivityDefinition::class.java),
            emptySet(), "activities")
    /**
     * javaObjectType asks for the boxed Integer, so a JSON null can become Kotlin null instead of
     * failing the way a primitive int would.
     */
    private val nullableIntegerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "availableItems")
    private val playableCountAdapter: JsonAdapter<PlayableCount?> = moshi.adapter(PlayableCount::class.java,
            emptySet(), "playableCount")

    /**
     * Every field starts as null so the method can tell keys that were never seen from keys that
     * were present. Required fields are checked only after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): ContainerDefinition {
        reader.beginObject()
        var id: String? = null
        var urn: String? = null
        var tlecUrn: String? = null
        var network: NetworkDefinition? = null
        var titles: TitlesDefinition? = null
        var synopses: SynopsesDefinition? = null
        var imageUrl: String? = null
        var activities: List<ActivityDefinition>? = null
        var itemUri: String? = null
        var availableItems: Int? = null
        var playableCount: PlayableCount? = null
        // Keys may come in any order. If a key repeats, its later value replaces the earlier one
        // because the local variable is simply reassigned.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for id, urn or titles throws unexpectedNull at once, with
                // the reader's path. This is a different error from the missingProperty raised
                // later when the key is absent.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn",
                        "urn", reader)
                2 -> tlecUrn = nullableStringAdapter.fromJson(reader)
                3 -> network = networkDefinitionAdapter.fromJson(reader)
                4 -> titles = titlesDefinitionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles",
                        "titles", reader)
                5 -> synopses = synopsesDefinitionAdapter.fromJson(reader)
                6 -> imageUrl = nullableStringAdapter.fromJson(reader)
                7 -> activities = activitiesAdapter.fromJson(reader)
                8 -> itemUri = nullableStringAdapter.fromJson(reader)
                9 -> availableItems = nullableIntegerAdapter.fromJson(reader)
                10 -> playableCount = playableCountAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace before the instance is built, so the reader sits
        // after this object even when a required-field check then throws.
        reader.endObject()
        // Example: for {"id":"a","urn":"b"}, id and urn pass but titles is still null, so
        // missingProperty is thrown for titles. Optional fields that are absent stay null.
        return ContainerDefinition(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                urn = urn ?: throw Util.missingProperty("urn", "urn",
                        reader),
                tlecUrn = tlecUrn,
                network = network,
                titles = titles ?: throw Util.missingProperty("titles", "titles",
                        reader),
                synopses = synopses,
                imageUrl = imageUrl,
                activities = activities,
                itemUri = itemUri,
                availableItems = availableItems,
                playableCount = playableCount)
    }

    override fun toJson(writer: JsonWriter, value_: ContainerDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("urn")
        stringAdapter.toJson(writer, value_.urn)
        writer.name("tlec_urn")
        nullableStringAdapter.toJson(writer, value_.tlecUrn)
        writer.name("network")
        networkDefinitionAdapter.toJson(writer, value_.network)
        writer.name("titles")
        titlesDefinitionAdapter.toJson(writer, value_.titles)
        writer.name("synopses")
        synopsesDefinitionAdapter.toJson(writer, value_.synopses)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("activities")
        activitiesAdapter.toJson(writer, value_.activities)
        writer.name("item_uri")
        nullableStringAdapter.toJson(writer, value_.itemUri)
        writer.name("available_items")
        nullableIntegerAdapter.toJson(writer, value_.availableItems)
        writer.name("playable_count")
        playableCountAdapter.toJson(writer, value_.playableCount)
        writer.endObject()
    }

    /**
     * 41 is only the builder's starting capacity. The result is the text
     * GeneratedJsonAdapter(ContainerDefinition).
     */
    override fun toString(): String = StringBuilder(41).append("GeneratedJsonAdapter(")
            .append("ContainerDefinition").append(')').toString()
}
