package uk.co.quarator.smpan.media.model

/**
 * The transfer format of a connection, such as "dash" or "plain".
 */
class ContentFormat(private val name: String) {
    override fun toString(): String = name
}
