/*
 * Converts JSON objects to and from PlayableDefinition with Moshi, reading and writing fifteen
 * keys that each map to one constructor parameter. fromJson walks the object once, matching each
 * key by its index in options and decoding its value with the matching adapter created when this
 * adapter is constructed, while unknown keys are skipped. Four properties (vpid, urn, titles,
 * availability) are required: an explicit JSON null fails as soon as it is read, and an absent key
 * fails after the object is closed. download and recommendation have constructor defaults, so a
 * bitmask records whether their keys appeared, and that choice decides between the primary
 * constructor and a default-arguments constructor found by reflection and cached.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quarator.sounds.metadata.model.DownloadDefinition
import com.quarator.sounds.rms.displayable.common.ActivityDefinition
import com.quarator.sounds.rms.displayable.common.AvailabilityDefinition
import com.quarator.sounds.rms.displayable.common.DurationDefinition
import com.quarator.sounds.rms.displayable.common.GuidanceDefinition
import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.ProgressDefinition
import com.quarator.sounds.rms.displayable.common.RecommendationDefinition
import com.quarator.sounds.rms.displayable.common.ReleaseDateDefinition
import com.quarator.sounds.rms.displayable.common.ShortContainerDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlayableDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableDefinition>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must keep this order; for example, "download" is 13 and "recommendation" is 14.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "urn", "network", "titles", "synopses", "image_url", "duration", "progress", "availability", "release", "guidance", "activities", "container", "download", "recommendation")

    /**
     * Shared by the "id" key (stored as vpid) and the "urn" key in both reading and writing, since
     * both are plain strings.
     */
    private val vpidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "vpid")

    private val networkAdapter: JsonAdapter<NetworkDefinition> = moshi.adapter(NetworkDefinition::class.java, emptySet(), "network")

    private val titlesAdapter: JsonAdapter<TitlesDefinition> = moshi.adapter(TitlesDefinition::class.java, emptySet(), "titles")

    private val synopsesAdapter: JsonAdapter<SynopsesDefinition> = moshi.adapter(SynopsesDefinition::class.java, emptySet(), "synopses")

    private val imageUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "imageUrl")

    private val durationAdapter: JsonAdapter<DurationDefinition> = moshi.adapter(DurationDefinition::class.java, emptySet(), "duration")

    private val progressAdapter: JsonAdapter<ProgressDefinition> = moshi.adapter(ProgressDefinition::class.java, emptySet(), "progress")

    private val availabilityAdapter: JsonAdapter<AvailabilityDefinition> = moshi.adapter(AvailabilityDefinition::class.java, emptySet(), "availability")

    private val releaseAdapter: JsonAdapter<ReleaseDateDefinition> = moshi.adapter(ReleaseDateDefinition::class.java, emptySet(), "release")

    private val guidanceAdapter: JsonAdapter<GuidanceDefinition> = moshi.adapter(GuidanceDefinition::class.java, emptySet(), "guidance")

    /**
     * Built from a parameterized List type so each array element is decoded as an
     * ActivityDefinition rather than as a raw map.
     */
    private val activitiesAdapter: JsonAdapter<List<ActivityDefinition>> = moshi.adapter(Types.newParameterizedType(List::class.java, ActivityDefinition::class.java), emptySet(), "activities")

    private val containerAdapter: JsonAdapter<ShortContainerDefinition> = moshi.adapter(ShortContainerDefinition::class.java, emptySet(), "container")

    private val downloadAdapter: JsonAdapter<DownloadDefinition> = moshi.adapter(DownloadDefinition::class.java, emptySet(), "download")

    private val recommendationAdapter: JsonAdapter<RecommendationDefinition> = moshi.adapter(RecommendationDefinition::class.java, emptySet(), "recommendation")

    /**
     * Holds the reflective default-arguments constructor after its first lookup, so
     * getDeclaredConstructor runs only when no earlier call has stored it.
     */
    @Volatile
    private var cachedConstructor: Constructor<PlayableDefinition>? = null

    /**
     * Returns the same fixed text for every instance and carries no field values.
     */
    override fun toString(): String {
            return StringBuilder(40).append("GeneratedJsonAdapter(").append("PlayableDefinition").append(')').toString()
        }

    /**
     * Keys may come in any order, and a repeated key overwrites the earlier value. An empty object
     * reaches the required checks with vpid still null and throws missingProperty for "id".
     */
    override fun fromJson(reader: JsonReader): PlayableDefinition {
        var vpid: String? = null
        var urn: String? = null
        var network: NetworkDefinition? = null
        var titles: TitlesDefinition? = null
        var synopses: SynopsesDefinition? = null
        var imageUrl: String? = null
        var duration: DurationDefinition? = null
        var progress: ProgressDefinition? = null
        var availability: AvailabilityDefinition? = null
        var release: ReleaseDateDefinition? = null
        var guidance: GuidanceDefinition? = null
        var activities: List<ActivityDefinition>? = null
        var container: ShortContainerDefinition? = null
        var download: DownloadDefinition? = null
        var recommendation: RecommendationDefinition? = null
        // Starts with every bit set, and bits 13 and 14 (0x2000, 0x4000) are cleared only when the
        // download or recommendation key is read. Any bit still set tells the default-arguments
        // constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options, and that branch must consume both
            // the name and its value to keep the reader aligned with the next key.
            when (reader.selectName(this.options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                    // A present key with a JSON null value fails here through unexpectedNull,
                    // naming both the Kotlin property ("vpid") and the JSON key ("id").
                    0 -> vpid = this.vpidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "id", reader)
                    1 -> urn = this.vpidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn", reader)
                    // Nullable properties accept a JSON null and simply keep null.
                    2 -> network = this.networkAdapter.fromJson(reader)
                    3 -> titles = this.titlesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles", "titles", reader)
                    4 -> synopses = this.synopsesAdapter.fromJson(reader)
                    5 -> imageUrl = this.imageUrlAdapter.fromJson(reader)
                    6 -> duration = this.durationAdapter.fromJson(reader)
                    7 -> progress = this.progressAdapter.fromJson(reader)
                    8 -> availability = this.availabilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("availability", "availability", reader)
                    9 -> release = this.releaseAdapter.fromJson(reader)
                    10 -> guidance = this.guidanceAdapter.fromJson(reader)
                    11 -> activities = this.activitiesAdapter.fromJson(reader)
                    12 -> container = this.containerAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // gives a null download instead of the constructor's default.
                    13 -> {
                        download = this.downloadAdapter.fromJson(reader)
                        mask0 = mask0 and 0x2000.inv()
                    }
                    14 -> {
                        recommendation = this.recommendationAdapter.fromJson(reader)
                        mask0 = mask0 and 0x4000.inv()
                    }
                }
        }
        reader.endObject()
        // Both defaulted properties were present, so the primary constructor can be used directly
        if (mask0 == -24577) {
            // Both construction paths repeat these checks, because a required key that was never
            // present leaves its local null without reaching unexpectedNull.
            val checkedVpid = vpid ?: throw Util.missingProperty("vpid", "id", reader)
            val checkedUrn = urn ?: throw Util.missingProperty("urn", "urn", reader)
            val checkedTitles = titles ?: throw Util.missingProperty("titles", "titles", reader)
            val checkedAvailability = availability ?: throw Util.missingProperty("availability", "availability", reader)
            return PlayableDefinition(checkedVpid, checkedUrn, network, checkedTitles, synopses,
                    imageUrl, duration, progress, checkedAvailability,
                    release, guidance, activities, container,
                    download, recommendation)
        }
        // Example: JSON with download but no recommendation leaves mask0 = -1 and ~0x2000 = -8193,
        // not -24577, so execution reaches this point. The parameter list mirrors the fifteen
        // constructor types, with MutableList for the List, followed by the Int mask and the
        // marker type that make up the Kotlin default-arguments constructor signature.
        val constructor = this.cachedConstructor ?: PlayableDefinition::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, NetworkDefinition::class.java, TitlesDefinition::class.java,
                SynopsesDefinition::class.java, String::class.java, DurationDefinition::class.java,
                ProgressDefinition::class.java, AvailabilityDefinition::class.java, ReleaseDateDefinition::class.java,
                GuidanceDefinition::class.java, MutableList::class.java, ShortContainerDefinition::class.java,
                DownloadDefinition::class.java, RecommendationDefinition::class.java,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }

        // The mask is passed boxed with a null marker argument, and parameters whose bit is still
        // set (recommendation in the example above) take their declared defaults.
        return constructor.newInstance(vpid ?: throw Util.missingProperty("vpid", "id", reader), urn ?: throw Util.missingProperty("urn", "urn", reader), network,
                titles ?: throw Util.missingProperty("titles", "titles", reader), synopses, imageUrl,
                duration, progress, availability ?: throw Util.missingProperty("availability", "availability", reader),
                release, guidance, activities, container,
                download, recommendation,
                Integer.valueOf(mask0), null)
    }

    /**
     * Writing a null PlayableDefinition is refused, and nullable use needs the adapter wrapped
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PlayableDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written under its JSON key in options order, with vpid written back as
        // "id". Whether null properties produce a key depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("id")
        this.vpidAdapter.toJson(writer, value.vpid)
        writer.name("urn")
        this.vpidAdapter.toJson(writer, value.urn)
        writer.name("network")
        this.networkAdapter.toJson(writer, value.network)
        writer.name("titles")
        this.titlesAdapter.toJson(writer, value.titles)
        writer.name("synopses")
        this.synopsesAdapter.toJson(writer, value.synopses)
        writer.name("image_url")
        this.imageUrlAdapter.toJson(writer, value.imageUrl)
        writer.name("duration")
        this.durationAdapter.toJson(writer, value.duration)
        writer.name("progress")
        this.progressAdapter.toJson(writer, value.progress)
        writer.name("availability")
        this.availabilityAdapter.toJson(writer, value.availability)
        writer.name("release")
        this.releaseAdapter.toJson(writer, value.release)
        writer.name("guidance")
        this.guidanceAdapter.toJson(writer, value.guidance)
        writer.name("activities")
        this.activitiesAdapter.toJson(writer, value.activities)
        writer.name("container")
        this.containerAdapter.toJson(writer, value.container)
        writer.name("download")
        this.downloadAdapter.toJson(writer, value.download)
        writer.name("recommendation")
        this.recommendationAdapter.toJson(writer, value.recommendation)
        writer.endObject()
    }
}
