package app.legacymetadata.mappers

import app.broadcast.StationId
import app.broadcast.StationMetadata
import app.media.ImageUrlTemplate
import java.net.URL
import com.quarator.sounds.legacymetadata.StationId as LegacyStationId

/**
 * Converts station details between the legacy id, title and image URL and StationMetadata.
 */
object StationMetadataAdapter {
    /**
     * StationMetadata needs both an id and an image, so a legacy record missing either gives null.
     */
    fun fromLegacy(stationId: LegacyStationId?, stationTitle: String?, stationImageUrl: URL?): StationMetadata? {
        if (stationId == null || stationImageUrl == null) {
            return null
        }
        return StationMetadata(
            id = StationId(stationId.id),
            title = stationTitle,
            imageUrlTemplate = ImageUrlTemplate(stationImageUrl.toString())
        )
    }

    fun toStationId(stationMetadata: StationMetadata): LegacyStationId = LegacyStationId(stationMetadata.id.value)
}
