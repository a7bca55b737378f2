package app.legacymetadata.mappers

import app.broadcast.StationMetadata
import app.media.ImageUrlTemplate
import com.quarator.sounds.legacymetadata.StationId
import java.net.URL

/**
 * Converts between the legacy station fields, kept apart on the legacy records, and the station
 * metadata of the app model.
 */
object StationMetadataAdapter {

    /**
     * A station needs both an id and an image; without either there is no station metadata.
     */
    fun fromLegacy(stationId: StationId?, stationTitle: String?, stationImageUrl: URL?): StationMetadata? {
        if (stationId == null || stationImageUrl == null) return null
        return StationMetadata(
            id = app.broadcast.StationId(stationId.id),
            title = stationTitle,
            imageUrlTemplate = ImageUrlTemplate(stationImageUrl.toString()),
        )
    }

    fun toStationId(stationMetadata: StationMetadata): StationId = StationId(stationMetadata.id.value)
}
