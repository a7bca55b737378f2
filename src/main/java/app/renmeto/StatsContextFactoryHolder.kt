/*
 * Builds a StatsContext from nullable displayable metadata plus the journey and search state
 * supplied by the caller. createStatsContext derives programme, container and recommendation
 * contexts through three private helpers, each branching on whether the metadata is
 * ScheduleMetadata or PlayableMetadata, with the schedule check first. Null metadata or any other
 * DisplayableMetadata type leaves all three contexts null. A schedule draws programme and
 * recommendation data from its attached playable when present.
 */
package app.renmeto

import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.ScheduleMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.PlayableId
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats
import com.quarator.sounds.statscore.model.RecommendationContext
import com.quarator.sounds.statscore.model.ScheduleItemType
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext

/**
 * Holds no state; its companion object carries the factory functions.
 */
class StatsContextFactoryHolder {

    companion object Factory {

        /**
         * Schedules take their container field and playables their parent container; either can
         * still be null.
         */
        private fun containerContextOf(metadata: DisplayableMetadata?): ContainerContext? {
            if (metadata is ScheduleMetadata) {
                return metadata.scheduleContainerContext()
            } else if (metadata is PlayableMetadata) {
                return metadata.playableContainerContext()
            }
            return null
        }

        private fun programmeContextOf(metadata: DisplayableMetadata?): ProgrammeContext? {
            if (metadata is ScheduleMetadata) {
                // Fall back to the schedule's own ids when no playable is attached
                val playableId = metadata.playableMetadata?.id?.toPlayableId() ?:
                    PlayableId(vpid = metadata.vpid.toVpid(), pidString = metadata.pid)
                // A schedule without a playable counts as FUTURE, which then gives
                // ScheduleItemType.FUTURE; with a live playable attached, both become LIVE.
                val programmeType =
                    metadata.playableMetadata?.playableType?.toProgrammeType() ?: ProgrammeTypeForStats.FUTURE
                return ProgrammeContext(
                    programmeId = playableId,
                    type = programmeType,
                    stationId = metadata.stationId?.id,
                    scheduleItemType = programmeType.scheduleItemType()
                )
            } else if (metadata is PlayableMetadata) {
                // A playable's own type always decides here, so it is never FUTURE.
                val programmeType = metadata.playableType.toProgrammeType()
                return ProgrammeContext(
                    programmeId = metadata.id.toPlayableId(),
                    type = programmeType,
                    stationId = metadata.stationId?.id,
                    scheduleItemType = programmeType.scheduleItemType()
                )
            }
            // Null metadata or any other metadata type yields no programme context.
            return null
        }

        /**
         * A recommendation context exists only when the playable, direct or attached to the
         * schedule, carries a recommendation, and only its algorithm is kept.
         */
        private fun recommendationContextOf(metadata: DisplayableMetadata?): RecommendationContext? {
            if (metadata is ScheduleMetadata) {
                return metadata.playableMetadata?.recommendation?.let {
                    RecommendationContext(algorithm = it.algorithm)
                }
            } else if (metadata is PlayableMetadata) {
                return metadata.recommendation?.let {
                    RecommendationContext(algorithm = it.algorithm)
                }
            }
            return null
        }

        /**
         * FUTURE, ON_DEMAND and LIVE map by name; any other ProgrammeTypeForStats value gets no
         * schedule item type.
         */
        private fun ProgrammeTypeForStats.scheduleItemType(): ScheduleItemType? =
            when(this) {
                ProgrammeTypeForStats.FUTURE -> ScheduleItemType.FUTURE
                ProgrammeTypeForStats.ON_DEMAND -> ScheduleItemType.ON_DEMAND
                ProgrammeTypeForStats.LIVE -> ScheduleItemType.LIVE
                else -> null
            }

        /**
         * Journey state is required, while origin and search context pass through as given,
         * including null.
         */
        fun createStatsContext(metadata: DisplayableMetadata?, journeyCurrentState: JourneyCurrentState, journeyOrigin: JourneyOrigin?, searchContext: SearchContext?): StatsContext {
            val programmeContext = programmeContextOf(metadata)
            val containerContext = containerContextOf(metadata)
            val recommendationContext = recommendationContextOf(metadata)

            // The first four arguments are positional, so their order must match StatsContext's
            // constructor parameters.
            return StatsContext(
                journeyCurrentState,
                journeyOrigin,
                programmeContext,
                containerContext,
                recommendationContext = recommendationContext,
                searchContext = searchContext
            )
        }

    }
}
