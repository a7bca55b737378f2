package media.request

import media.MediaLoad
import media.metadata.DecoderRequest
import media.metadata.MediaMetadata2

/**
 * Reads what the player announces about a load out of its play request: the media metadata, and
 * the decoder library that built the request.
 */
class RequestMetadataMapper {
    companion object {
        /**
         * A play request carries no title, subtitle, description, holding image or theme, so
         * those stay null.
         */
        fun toMediaMetadata(playRequest: MediaLoad): MediaMetadata2 = MediaMetadata2(
            null,
            null,
            null,
            playRequest.contentIdentifier,
            playRequest.pid,
            null,
            playRequest.mediaType,
            null,
            playRequest.playbackMode,
            playRequest.mediaAvType,
            playRequest.analytics,
            playRequest.placeholder
        )

        /**
         * Null when the request names no decoder library or no version.
         */
        fun toDecoderRequest(playRequest: MediaLoad): DecoderRequest? {
            val name = playRequest.decoderLibraryName ?: return null
            val version = playRequest.decoderLibraryVersion ?: return null
            return DecoderRequest(name, version, playRequest.playRequestMetadata)
        }
    }
}
