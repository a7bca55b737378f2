/*
 * Converts between JSON objects and DisplayableDefinition.Playable. When it is built, it gets one
 * Moshi adapter per field, and both directions reuse those adapters. fromJson accepts keys in any
 * order and matches each one against `options` by position. It gathers the values in local
 * variables and builds the object only after the JSON object closes, once the required fields have
 * been checked. toJson writes every field in a fixed order. The position of a name in `options`
 * must equal its numeric branch in fromJson, so inserting or reordering a name means renumbering
 * those branches too.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DisplayableDefinition_PlayableJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayableDefinition.Playable>() {
    /**
     * selectName returns the position of a key in this list, so "type" is 0 and "recommendation"
     * is 15; a key not listed yields -1. The entries are the JSON key names, for example
     * "image_url" for the imageUrl property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "urn", "network", "titles",
            "synopses", "image_url", "duration", "progress", "container", "download", "availability", "release",
            "guidance", "activities", "recommendation")

    /**
     * One String adapter is shared by the type, id and urn fields, both when reading and when
     * writing.
     */
    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val networkAdapter: JsonAdapter<NetworkDefinition.Playable> = moshi.adapter(NetworkDefinition.Playable::class.java,
            emptySet(), "network")

    private val titlesAdapter: JsonAdapter<TitlesDefinition.Playable> = moshi.adapter(TitlesDefinition.Playable::class.java,
            emptySet(), "titles")

    private val synopsesAdapter: JsonAdapter<SynopsesDefinition.Playable> = moshi.adapter(SynopsesDefinition.Playable::class.java,
            emptySet(), "synopses")

    /**
     * Reads image_url; fromJson keeps a null result from this adapter rather than throwing.
     */
    private val imageUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "imageUrl")

    private val durationAdapter: JsonAdapter<PlayableDurationDefinition> = moshi.adapter(PlayableDurationDefinition::class.java,
            emptySet(), "duration")

    private val progressAdapter: JsonAdapter<PlayableProgressDefinition> = moshi.adapter(PlayableProgressDefinition::class.java,
            emptySet(), "progress")

    private val containerAdapter: JsonAdapter<ParentDefinition.Playable> = moshi.adapter(ParentDefinition.Playable::class.java,
            emptySet(), "container")

    private val downloadAdapter: JsonAdapter<DownloadDefinition> = moshi.adapter(DownloadDefinition::class.java,
            emptySet(), "download")

    private val availabilityAdapter: JsonAdapter<PlayableAvailabilityDefinition> = moshi.adapter(PlayableAvailabilityDefinition::class.java,
            emptySet(), "availability")

    private val releaseAdapter: JsonAdapter<PlayableReleaseDateDefinition> = moshi.adapter(PlayableReleaseDateDefinition::class.java,
            emptySet(), "release")

    private val guidanceAdapter: JsonAdapter<PlayableGuidanceDefinition> = moshi.adapter(PlayableGuidanceDefinition::class.java,
            emptySet(), "guidance")

    /**
     * A class literal cannot carry a generic argument, so the List<ActivityDefinition.Playable>
     * type is built with Types.newParameterizedType. This lets Moshi choose the element adapter.
     */
    private val activitiesAdapter: JsonAdapter<List<ActivityDefinition.Playable>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ActivityDefinition.Playable::class.java), emptySet(), "activities")

    private val recommendationAdapter: JsonAdapter<PlayableRecommendationDefinition> = moshi.adapter(PlayableRecommendationDefinition::class.java,
            emptySet(), "recommendation")

    /**
     * Six fields are required: type, id, urn, titles, availability and activities. An explicit
     * JSON null for any of them throws unexpectedNull as soon as it is read. A key that never
     * appears throws missingProperty after the object closes. If a key appears twice, the later
     * value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): DisplayableDefinition.Playable {
        return reader.run {
            beginObject()
            var type: String? = null
            var id: String? = null
            var urn: String? = null
            var network: NetworkDefinition.Playable? = null
            var titles: TitlesDefinition.Playable? = null
            var synopses: SynopsesDefinition.Playable? = null
            var imageUrl: String? = null
            var duration: PlayableDurationDefinition? = null
            var progress: PlayableProgressDefinition? = null
            var container: ParentDefinition.Playable? = null
            var download: DownloadDefinition? = null
            var availability: PlayableAvailabilityDefinition? = null
            var release: PlayableReleaseDateDefinition? = null
            var guidance: PlayableGuidanceDefinition? = null
            var activities: List<ActivityDefinition.Playable>? = null
            var recommendation: PlayableRecommendationDefinition? = null
            while (hasNext()) {
                when (selectName(options)) {
                    // For example, {"type": null} fails here with the "type" name, before the rest
                    // of the object is read.
                    0 -> type = typeAdapter.fromJson(this) ?: throw Util.unexpectedNull("type", "type", this)
                    1 -> id = typeAdapter.fromJson(this) ?: throw Util.unexpectedNull("id", "id", this)
                    2 -> urn = typeAdapter.fromJson(this) ?: throw Util.unexpectedNull("urn", "urn", this)
                    // Optional fields such as network keep whatever the adapter returns, including
                    // null, and they stay null when the key is absent.
                    3 -> network = networkAdapter.fromJson(this)
                    4 -> titles = titlesAdapter.fromJson(this) ?: throw Util.unexpectedNull("titles", "titles", this)
                    5 -> synopses = synopsesAdapter.fromJson(this)
                    6 -> imageUrl = imageUrlAdapter.fromJson(this)
                    7 -> duration = durationAdapter.fromJson(this)
                    8 -> progress = progressAdapter.fromJson(this)
                    9 -> container = containerAdapter.fromJson(this)
                    10 -> download = downloadAdapter.fromJson(this)
                    11 -> availability = availabilityAdapter.fromJson(this) ?: throw Util.unexpectedNull("availability",
                            "availability", this)
                    12 -> release = releaseAdapter.fromJson(this)
                    13 -> guidance = guidanceAdapter.fromJson(this)
                    14 -> activities = activitiesAdapter.fromJson(this) ?: throw Util.unexpectedNull("activities", "activities",
                            this)
                    15 -> recommendation = recommendationAdapter.fromJson(this)
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        // skipName only drops the unknown key, so skipValue must follow it to
                        // consume that key's value, even when the value is a nested object.
                        // Without it the reader would be left out of position for the next key.
                        skipValue()
                    }
                }
            }
            // endObject consumes the closing brace before the object is built, so the reader is
            // left after this object even when a missing-property check then throws.
            endObject()
            DisplayableDefinition.Playable(
                    type = type ?: throw Util.missingProperty("type", "type", this),
                    id = id ?: throw Util.missingProperty("id", "id", this),
                    urn = urn ?: throw Util.missingProperty("urn", "urn", this),
                    network = network,
                    titles = titles ?: throw Util.missingProperty("titles", "titles", this),
                    synopses = synopses,
                    imageUrl = imageUrl,
                    duration = duration,
                    progress = progress,
                    container = container,
                    download = download,
                    availability = availability ?: throw Util.missingProperty("availability", "availability", this),
                    release = release,
                    guidance = guidance,
                    activities = activities ?: throw Util.missingProperty("activities", "activities", this),
                    recommendation = recommendation
            )
        }
    }

    /**
     * A top-level null is rejected with an exception rather than written. Callers that need null
     * output must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DisplayableDefinition.Playable?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            // Keys are written in the same order as `options`, using the JSON names. Optional
            // fields are passed to their adapters even when null; whether a JSON null appears for
            // them then depends on the writer's serializeNulls setting.
            name("type")
            typeAdapter.toJson(this, value_.type)
            name("id")
            typeAdapter.toJson(this, value_.id)
            name("urn")
            typeAdapter.toJson(this, value_.urn)
            name("network")
            networkAdapter.toJson(this, value_.network)
            name("titles")
            titlesAdapter.toJson(this, value_.titles)
            name("synopses")
            synopsesAdapter.toJson(this, value_.synopses)
            name("image_url")
            imageUrlAdapter.toJson(this, value_.imageUrl)
            name("duration")
            durationAdapter.toJson(this, value_.duration)
            name("progress")
            progressAdapter.toJson(this, value_.progress)
            name("container")
            containerAdapter.toJson(this, value_.container)
            name("download")
            downloadAdapter.toJson(this, value_.download)
            name("availability")
            availabilityAdapter.toJson(this, value_.availability)
            name("release")
            releaseAdapter.toJson(this, value_.release)
            name("guidance")
            guidanceAdapter.toJson(this, value_.guidance)
            name("activities")
            activitiesAdapter.toJson(this, value_.activities)
            name("recommendation")
            recommendationAdapter.toJson(this, value_.recommendation)
            endObject()
        }
    }

    /**
     * The 52 is only an initial buffer size; the text is the same for any capacity.
     */
    override fun toString(): String = StringBuilder(52)
            .append("GeneratedJsonAdapter(").append("DisplayableDefinition.Playable").append(')')
            .toString()
}
