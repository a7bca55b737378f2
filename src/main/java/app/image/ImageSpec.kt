/*
 * Describes the kinds of image that can be requested as a closed set of cases. The Chromecast and
 * logo cases are plain values built from pixel width and height, and the logo case can also ask
 * for a blur. The highlight case instead carries an app version and a dark-mode flag.
 */
package app.image

sealed class ImageSpec {

    data class ChromecastSpec(val width:Int, val height:Int) : ImageSpec()


    class HighlightSpec protected constructor() : ImageSpec(){
        lateinit var appVersion: String
            private set

        var isDarkModeEnabled: Boolean = false
            private set

        /**
         * Equality, hashCode and toString all read appVersion, which is lateinit, so it must be
         * set first or the read throws UninitializedPropertyAccessException.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HighlightSpec) return false

            if (appVersion != other.appVersion) return false
            if (isDarkModeEnabled != other.isDarkModeEnabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = appVersion.hashCode()
            result = 31 * result + isDarkModeEnabled.hashCode()
            return result
        }

        override fun toString(): String {
            return "Highlight(appVersion=$appVersion, isDarkModeEnabled=$isDarkModeEnabled)"
        }
    }

    data class LogoSpec(val width: Int, val height: Int, val applyBlur:Boolean =false) : ImageSpec()
}
