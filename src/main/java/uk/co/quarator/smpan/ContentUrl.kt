package uk.co.quarator.smpan

/**
 * The address of the media a decoder loads, with the address of its subtitles when there are any.
 */
open class ContentUrl(val uri: String?, val subtitleUri: String?)
