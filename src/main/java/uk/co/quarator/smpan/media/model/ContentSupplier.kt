package uk.co.quarator.smpan.media.model

/**
 * Who serves a connection, such as a CDN name or "localdisk".
 */
class ContentSupplier(private val name: String) {
    override fun toString(): String = name
}
