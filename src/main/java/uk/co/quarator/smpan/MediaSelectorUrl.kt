/*
 * Holds the media selector base URL and falls back to a default when none is given.
 */
package uk.co.quarator.smpan

class MediaSelectorUrl @JvmOverloads constructor(val baseUrl: String = "https://open.live.broadcaster.example/mediaselector/6/select") {
}
