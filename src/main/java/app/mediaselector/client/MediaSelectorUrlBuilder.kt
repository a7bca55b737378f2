package app.mediaselector.client

/**
 * The version id a media selector request asks for; toString gives the vpid.
 */
class MediaSelectorUrlBuilder private constructor(private val vpid: String) {

    override fun toString(): String = vpid

    companion object {
        @JvmStatic
        fun from(vpid: String): MediaSelectorUrlBuilder = MediaSelectorUrlBuilder(vpid)
    }
}
