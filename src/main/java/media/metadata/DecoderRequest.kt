/*
 * Holds a decoder library's name and version with its play request metadata.
 */
package media.metadata

import decoder.DecoderLibraryName
import decoder.DecoderLibraryVersion
import decoder.PlayRequestMetadata

class DecoderRequest(
    val decoderLibraryName: DecoderLibraryName,
    val decoderLibraryVersion: DecoderLibraryVersion,
    val playRequestMetadata: List<PlayRequestMetadata>
)
