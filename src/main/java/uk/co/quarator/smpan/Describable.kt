package uk.co.quarator.smpan

/**
 * Something that carries a short text describing it, such as a DRM failure.
 */
interface Describable {
    val description: String
}
