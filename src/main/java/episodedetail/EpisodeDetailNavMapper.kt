/*
 * Converts navigation journey messages into a fragment argument Bundle and reads that Bundle back.
 * toBundle writes two parcelables under fixed keys. One is population data naming what to load: a
 * pid, a service id, or a service id with a start time. The other is the entry-point stats.
 * toEntryPoint turns the stored population data into a LoadingQuery, and requireEpisodeStatsData
 * returns the stats. isSameEntryPoint compares the population data held in two bundles.
 */
package episodedetail

import android.os.Bundle
import app.download8.LoadingQuery
import app.episode.stats.EpisodeDetailEntryPointStats
import app.mapping.PidPopulationData
import app.mapping.PopulationData
import app.mapping.ServiceIdPopulationData
import app.mapping.ServiceIdStartTimePopulationData
import app.messages.JourneyMessage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.messages.ShowEpisodeDetailFromPidMessage as ShowEpisodeDetailFromPid
import app.messages.ShowEpisodeDetailPageMessage
import app.messages.ShowLiveEpisodeDetailForDeepLinkMessage
import app.messages.ShowOnDemandEpisodeDetailForDeepLinkMessage
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.legacymetadata.ScheduleMetadata
import com.quarator.sounds.statscore.model.DeepLinkContext

object EpisodeDetailNavMapper {

    /**
     * Any other metadata type yields null. toBundle stores that null, and toEntryPoint later reads
     * it back as LoadingQuery.Empty.
     */
    private fun toPopulationData(metadata: DisplayableMetadata): PopulationData? {
        return when (metadata) {
            is PlayableMetadata -> metadata.playableToPopulationData()
            is ScheduleMetadata -> metadata.scheduleToPopulationData()
            else -> null
        }
    }

    /**
     * Live items are keyed by their vpid string used as a service id, while clips and episodes are
     * keyed by pid. The when has no else branch, so a new PlayableMetadataType value needs a
     * branch here before this compiles.
     */
    private fun PlayableMetadata.playableToPopulationData() =
        when (this.playableType) {
            PlayableMetadataType.LIVE -> ServiceIdPopulationData(this.id.vpid.stringValue)
            PlayableMetadataType.CLIP,
            PlayableMetadataType.EPISODE -> PidPopulationData(this.id.pidString)
        }

    /**
     * A schedule entry that has playable metadata attached uses that metadata. Otherwise it falls
     * back to service id plus start time, which toEntryPoint turns into a Future query.
     */
    private fun ScheduleMetadata.scheduleToPopulationData(): PopulationData =
        this.playableMetadata?.playableToPopulationData()
            ?: ServiceIdStartTimePopulationData(this.serviceId, this.startTime)

    @Suppress("detekt:ComplexMethod")
    private fun toStatsData(navMessage: JourneyMessage): EpisodeDetailEntryPointStats {
        val firstMessage = navMessage is ShowLiveEpisodeDetailForDeepLinkMessage
        val secondMessage = navMessage is ShowOnDemandEpisodeDetailForDeepLinkMessage
        val thirdMessage = navMessage is ShowEpisodeDetailFromPid

        // Deep-link and pid-only messages carry no item index. The two metadata-based messages
        // take their index from journeyCurrentState. Any other message type throws.
        val itemIndex = when {
            firstMessage || secondMessage || thirdMessage -> null
            navMessage is ShowEpisodeDetailFromMetadataAndSendStat -> navMessage
                .journeyCurrentState
                .itemIndex
            navMessage is ShowEpisodeDetailPageMessage -> navMessage
                .journeyCurrentState
                .itemIndex
            else -> throw NoWhenBranchMatchedException()
        }

        // Only the two deep-link message types supply a DeepLinkContext; the other three leave it
        // null.
        val deepLinkContext: DeepLinkContext? = when {
            navMessage is ShowEpisodeDetailFromMetadataAndSendStat ||
                navMessage is ShowEpisodeDetailPageMessage ||
                navMessage is ShowEpisodeDetailFromPid -> null
            firstMessage -> navMessage.deepLinkContext
            secondMessage -> navMessage.deepLinkContext
            else -> throw NoWhenBranchMatchedException()
        }

        // selectedItemIndex is replaced in the copied journey origin. For deep-link and pid
        // messages the copy therefore gets a null index, whatever the origin held.
        val episodeDetailPageEntryPointStats = navMessage.journeyOrigin
            .copy(selectedItemIndex = itemIndex)

        return EpisodeDetailEntryPointStats(
            journeyOrigin = episodeDetailPageEntryPointStats,
            deepLinkContext = deepLinkContext
        )
    }

    @Suppress("DEPRECATION")
    private fun Bundle?.getPopulationData(): PopulationData? {
        // Both readers return null when the bundle is null or the key is absent. The key strings
        // must match the ones written in toBundle.
        return this?.getParcelable("population-data")
    }

    @Suppress("DEPRECATION")
    private fun Bundle?.getEpisodeStatsData(): EpisodeDetailEntryPointStats? {
        return this?.getParcelable("key-episode-stats-data")
    }

    /**
     * For example, a bundle holding PidPopulationData with pid "p1" gives
     * LoadingQuery.OnDemand("p1"). A null bundle, or one without population data, gives
     * LoadingQuery.Empty.
     */
    fun toEntryPoint(bundle: Bundle?): LoadingQuery =
        when (val populationData = bundle.getPopulationData()) {
            is PidPopulationData -> LoadingQuery.OnDemand(populationData.pid)
            is ServiceIdPopulationData -> LoadingQuery.Live(populationData.serviceId)
            is ServiceIdStartTimePopulationData -> LoadingQuery.Future(
                populationData.serviceId,
                populationData.startTime
            )
            null -> LoadingQuery.Empty
        }

    /**
     * This throws when the arguments are null or carry no stats entry.
     */
    fun requireEpisodeStatsData(bundle: Bundle?): EpisodeDetailEntryPointStats {
        return bundle.getEpisodeStatsData() ?: throw IllegalArgumentException(
            "EpisodeDetailPageEntryPointStatsData should never be null"
        )
    }

    /**
     * The result is false whenever either bundle lacks population data, including when both lack
     * it. Otherwise the comparison is left to isSameData.
     */
    fun isSameEntryPoint(one: Bundle?, two: Bundle?): Boolean {
        val populationData = one.getPopulationData()
        val otherPopulationData = two.getPopulationData()
        return if (populationData != null && otherPopulationData != null) {
            populationData.isSameData(otherPopulationData)
        } else {
            false
        }
    }

    fun toBundle(message: JourneyMessage): Bundle {
        // This when is an expression without an else branch, so it must cover every JourneyMessage
        // type. The two metadata-based branches can still produce null.
        val populationData = when (message) {
            is ShowEpisodeDetailFromMetadataAndSendStat -> toPopulationData(message.metadata)
            is ShowEpisodeDetailPageMessage -> toPopulationData(message.metadata)
            is ShowLiveEpisodeDetailForDeepLinkMessage -> ServiceIdPopulationData(message.serviceId)
            is ShowOnDemandEpisodeDetailForDeepLinkMessage -> PidPopulationData(message.pidString)
            is ShowEpisodeDetailFromPid -> PidPopulationData(message.pidString)
        }

        // toStatsData accepts the same five message types handled above. For any other type it
        // throws NoWhenBranchMatchedException.
        val entryPointStatsData = toStatsData(message)

        val bundle = Bundle()
        bundle.putParcelable("population-data", populationData)
        bundle.putParcelable("key-episode-stats-data", entryPointStatsData)

        return bundle
    }
}
