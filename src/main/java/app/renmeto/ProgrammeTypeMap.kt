/*
 * Collapses legacy playable kinds into the stats programme types.
 */
package app.renmeto

import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats

/**
 * Clips and episodes both count as ON_DEMAND and live as LIVE; this mapping never produces FUTURE,
 * which the stats-context factory sets itself when a schedule has no playable.
 */
internal fun PlayableMetadataType.toProgrammeType(): ProgrammeTypeForStats =
    when(this) {
        PlayableMetadataType.CLIP -> ProgrammeTypeForStats.ON_DEMAND
        PlayableMetadataType.EPISODE -> ProgrammeTypeForStats.ON_DEMAND
        PlayableMetadataType.LIVE -> ProgrammeTypeForStats.LIVE
    }
