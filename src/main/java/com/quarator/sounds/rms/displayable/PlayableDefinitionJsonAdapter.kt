package com.quarator.sounds.rms.displayable

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Wb.z_2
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
import Yb.b_2
import java.lang.reflect.Constructor

/**
 * Adapter for PlayableDefinition: id, urn, titles and availability are required, and download and
 * recommendation have constructor defaults, which the mask logic relies on.
 */
class PlayableDefinitionJsonAdapter(moshi: v_2) : h_2<PlayableDefinition>() {
    /**
     * Each key's position here is the index that the when branches and the mask bits use, so
     * reordering or inserting names breaks both. JSON "id" fills vpid.
     */
    private val options: m_2.a_2 = m_2.a_2.a("id", "urn", "network", "titles", "synopses", "image_url", "duration", "progress", "availability", "release", "guidance", "activities", "container", "download", "recommendation")

    private val vpidAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "vpid")

    private val networkAdapter: h_2<NetworkDefinition> = moshi.f(NetworkDefinition::class.java, emptySet(), "network")

    private val titlesAdapter: h_2<TitlesDefinition> = moshi.f(TitlesDefinition::class.java, emptySet(), "titles")

    private val synopsesAdapter: h_2<SynopsesDefinition> = moshi.f(SynopsesDefinition::class.java, emptySet(), "synopses")

    private val imageUrlAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "imageUrl")

    private val durationAdapter: h_2<DurationDefinition> = moshi.f(DurationDefinition::class.java, emptySet(), "duration")

    private val progressAdapter: h_2<ProgressDefinition> = moshi.f(ProgressDefinition::class.java, emptySet(), "progress")

    private val availabilityAdapter: h_2<AvailabilityDefinition> = moshi.f(AvailabilityDefinition::class.java, emptySet(), "availability")

    private val releaseAdapter: h_2<ReleaseDateDefinition> = moshi.f(ReleaseDateDefinition::class.java, emptySet(), "release")

    private val guidanceAdapter: h_2<GuidanceDefinition> = moshi.f(GuidanceDefinition::class.java, emptySet(), "guidance")

    private val activitiesAdapter: h_2<List<ActivityDefinition>> = moshi.f(z_2.j(List::class.java, ActivityDefinition::class.java), emptySet(), "activities")

    private val containerAdapter: h_2<ShortContainerDefinition> = moshi.f(ShortContainerDefinition::class.java, emptySet(), "container")

    private val downloadAdapter: h_2<DownloadDefinition> = moshi.f(DownloadDefinition::class.java, emptySet(), "download")

    private val recommendationAdapter: h_2<RecommendationDefinition> = moshi.f(RecommendationDefinition::class.java, emptySet(), "recommendation")

    /**
     * Volatile lets one thread see a constructor another thread found; two threads may both look
     * it up, which only repeats the same work.
     */
    @Volatile
    private var cachedConstructor: Constructor<PlayableDefinition>? = null

    override fun toString(): String {
            return StringBuilder(40).append("GeneratedJsonAdapter(").append("PlayableDefinition").append(')').toString()
        }

    override fun a(reader: m_2): PlayableDefinition {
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
        // All bits start set, and each bit stands for a constructor parameter by position. Reading
        // download clears bit 13 and reading recommendation clears bit 14, so a set bit means that
        // parameter takes its default. With both present, -1 and not 0x6000 gives -24577.
        var mask0 = -1
        reader.l()
        while (reader.B()) {
            when (reader.D0(this.options)) {
                    -1 -> {
                        reader.H0()
                        reader.I0()
                    }
                    // An explicit null for a required field fails here, while an absent one fails
                    // only after the object ends.
                    0 -> vpid = this.vpidAdapter.a(reader) ?: throw b_2.x("vpid", "id", reader)
                    // urn shares the String adapter with vpid because the types match.
                    1 -> urn = this.vpidAdapter.a(reader) ?: throw b_2.x("urn", "urn", reader)
                    2 -> network = this.networkAdapter.a(reader)
                    3 -> titles = this.titlesAdapter.a(reader) ?: throw b_2.x("titles", "titles", reader)
                    4 -> synopses = this.synopsesAdapter.a(reader)
                    5 -> imageUrl = this.imageUrlAdapter.a(reader)
                    6 -> duration = this.durationAdapter.a(reader)
                    7 -> progress = this.progressAdapter.a(reader)
                    8 -> availability = this.availabilityAdapter.a(reader) ?: throw b_2.x("availability", "availability", reader)
                    9 -> release = this.releaseAdapter.a(reader)
                    10 -> guidance = this.guidanceAdapter.a(reader)
                    11 -> activities = this.activitiesAdapter.a(reader)
                    12 -> container = this.containerAdapter.a(reader)
                    13 -> {
                        download = this.downloadAdapter.a(reader)
                        mask0 = mask0 and 0x2000.inv()
                    }
                    14 -> {
                        recommendation = this.recommendationAdapter.a(reader)
                        mask0 = mask0 and 0x4000.inv()
                    }
                }
        }
        reader.z()
        // Both defaulted properties were present, so the primary constructor can be used directly
        if (mask0 == -24577) {
            val vpid1 = vpid ?: throw b_2.o("vpid", "id", reader)
            val urn1 = urn ?: throw b_2.o("urn", "urn", reader)
            val titles1 = titles ?: throw b_2.o("titles", "titles", reader)
            val availability1 = availability ?: throw b_2.o("availability", "availability", reader)
            return PlayableDefinition(vpid1, urn1, network, titles1, synopses,
                    imageUrl, duration, progress, availability1,
                    release, guidance, activities, container,
                    download, recommendation)
        }
        // MutableList::class.java is used because the declared constructor's List parameter erases
        // to java.util.List. The trailing Int and marker parameters select the default-argument
        // constructor.
        val constructor = this.cachedConstructor ?: PlayableDefinition::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, NetworkDefinition::class.java, TitlesDefinition::class.java,
                SynopsesDefinition::class.java, String::class.java, DurationDefinition::class.java,
                ProgressDefinition::class.java, AvailabilityDefinition::class.java, ReleaseDateDefinition::class.java,
                GuidanceDefinition::class.java, MutableList::class.java, ShortContainerDefinition::class.java,
                DownloadDefinition::class.java, RecommendationDefinition::class.java,
                Integer.TYPE, b_2.c).also { this.cachedConstructor = it }

        // The mask decides which arguments are replaced by defaults. For example, with only
        // download present the mask is -1 and not 0x2000, which is -8193, so the null passed for
        // recommendation is ignored and its default is used.
        return constructor.newInstance(vpid ?: throw b_2.o("vpid", "id", reader), urn ?: throw b_2.o("urn", "urn", reader), network,
                titles ?: throw b_2.o("titles", "titles", reader), synopses, imageUrl,
                duration, progress, availability ?: throw b_2.o("availability", "availability", reader),
                release, guidance, activities, container,
                download, recommendation,
                Integer.valueOf(mask0), null)
    }

    override fun i(writer: s_2, value: PlayableDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order as options, even when its value is null.
        writer.r()
        writer.f0("id")
        this.vpidAdapter.i(writer, value.vpid)
        writer.f0("urn")
        this.vpidAdapter.i(writer, value.urn)
        writer.f0("network")
        this.networkAdapter.i(writer, value.network)
        writer.f0("titles")
        this.titlesAdapter.i(writer, value.titles)
        writer.f0("synopses")
        this.synopsesAdapter.i(writer, value.synopses)
        writer.f0("image_url")
        this.imageUrlAdapter.i(writer, value.imageUrl)
        writer.f0("duration")
        this.durationAdapter.i(writer, value.duration)
        writer.f0("progress")
        this.progressAdapter.i(writer, value.progress)
        writer.f0("availability")
        this.availabilityAdapter.i(writer, value.availability)
        writer.f0("release")
        this.releaseAdapter.i(writer, value.release)
        writer.f0("guidance")
        this.guidanceAdapter.i(writer, value.guidance)
        writer.f0("activities")
        this.activitiesAdapter.i(writer, value.activities)
        writer.f0("container")
        this.containerAdapter.i(writer, value.container)
        writer.f0("download")
        this.downloadAdapter.i(writer, value.download)
        writer.f0("recommendation")
        this.recommendationAdapter.i(writer, value.recommendation)
        writer.S()
    }
}
