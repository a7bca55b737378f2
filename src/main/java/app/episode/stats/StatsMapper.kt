/*
 * Builds statscore contexts from the app's nullable playable and container ids, attaching the
 * given station id to each. A null container id gives a null ContainerContext. A null playable id
 * still gives a ProgrammeContext, with a null programme id and the FUTURE type. The container type
 * comes from an exhaustive when over container subtypes and is also used for the URN identifier of
 * the container id, so the id and the type field always agree.
 */
package app.episode.stats

import app.playable.PlayableContainerId as DomainContainerId
import app.playable.PlayableId2 as DomainPlayableId
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.ContainerId
import com.quarator.sounds.statscore.model.ContainerType
import com.quarator.sounds.statscore.model.PlayableId
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats
import com.quarator.sounds.statscore.model.Vpid

/**
 * Mappers from ids in this app's domain to ids in the statscore library.
 */
fun DomainContainerId?.toContainerContext(stationId: String?): ContainerContext? {
    return this?.let {
        ContainerContext(
            currentContainerId = it.toContainerId(),
            type = it.toContainerType(),
            stationId = stationId
        )
    }
}

fun DomainPlayableId?.toProgrammeContext(stationId: String?): ProgrammeContext {
    // Both the vpid and the pid come from the domain id. For a null receiver, programmeId stays
    // null instead of the whole context being skipped.
    val vpid = this?.let { PlayableId(Vpid(it.vpid), pidString = it.pid) }
    // toProgrammeTypeForStats runs on the same nullable receiver, so a null id reaches its null
    // branch.
    return ProgrammeContext(programmeId = vpid, type = toProgrammeTypeForStats(), stationId = stationId)
}

private fun DomainPlayableId?.toProgrammeTypeForStats(): ProgrammeTypeForStats {
    // The Episode and Clip subtypes both map to ON_DEMAND. With no else branch, every playable
    // subtype, and null, needs its own case here.
    return when (this) {
        is DomainPlayableId.OnDemandId.Episode, is DomainPlayableId.OnDemandId.Clip -> ProgrammeTypeForStats.ON_DEMAND
        is DomainPlayableId.Live -> ProgrammeTypeForStats.LIVE
        // Example: a null id with station "s" gives ProgrammeContext(programmeId = null, type =
        // FUTURE, stationId = "s").
        null -> ProgrammeTypeForStats.FUTURE
    }
}

/**
 * The pid is paired with the urnIdentifier of the mapped ContainerType, so a Series pid gets the
 * SERIES identifier.
 */
private fun DomainContainerId.toContainerId() = ContainerId.createContainerId(pid, toContainerType().urnIdentifier)

/**
 * This when has no else branch, so adding a DomainContainerId subtype will not compile until it
 * gets a ContainerType here.
 */
private fun DomainContainerId.toContainerType(): ContainerType = when (this) {
    is DomainContainerId.Brand -> ContainerType.BRAND
    is DomainContainerId.Series -> ContainerType.SERIES
    is DomainContainerId.Collection -> ContainerType.COLLECTION
    is DomainContainerId.Curation -> ContainerType.CURATION
    is DomainContainerId.Category -> ContainerType.CATEGORY
    is DomainContainerId.Tag -> ContainerType.TAG
    is DomainContainerId.Podcasts -> ContainerType.PODCASTS
}
