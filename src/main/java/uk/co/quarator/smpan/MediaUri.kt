package uk.co.quarator.smpan

/**
 * Where a downloaded copy's DASH manifest lies.
 */
class MediaUri(val uri: String) {
    override fun toString(): String = uri
}
