package app.mediaselector.client

/**
 * The name of a media set as the media selector knows it; toString gives the name back.
 */
class MediaSet private constructor(private val name: String) {

    override fun toString(): String = name

    override fun equals(other: Any?): Boolean = other is MediaSet && other.name == name

    override fun hashCode(): Int = name.hashCode()

    companion object {
        @JvmStatic
        fun fromString(name: String): MediaSet = MediaSet(name)
    }
}
