/*
 * Declares a check for whether some other installed app handles a URL.
 */
package app.home

interface ExternalLinkChecker {
    fun isHandledByOtherApp(url: String): Boolean
}
