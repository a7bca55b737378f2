package app.mapping

import app.broadcast.ProgrammeId
import app.broadcast.ProgrammePid
import app.broadcast.VersionPid
import app.container2.EpisodeIdentifier
import app.media.ImageUrlTemplate
import app.ui.molecules.ImageUrlTemplate as UiImageUrlTemplate

/**
 * Maps content API ids and image templates to the ones the episode cells use.
 */
object ArtworkMapper {
    fun toEpisodeIdentifier(id: ProgrammeId): EpisodeIdentifier = EpisodeIdentifier(id.pid.value, id.vpid.value)

    /**
     * Episode cells only hold on-demand episodes, so the id maps back to an on-demand episode.
     */
    fun toMediaId(id: EpisodeIdentifier): ProgrammeId =
        ProgrammeId.OnDemand.Episode(ProgrammePid(id.pid), VersionPid(id.vpid))

    fun imageOf(template: ImageUrlTemplate): UiImageUrlTemplate = UiImageUrlTemplate(template.value)
}
