/*
 * Adapts java.util.Locale to PlatformLocale, deriving the BCP-47 tag on each read and exposing the
 * wrapped Locale.
 */
package locale

import java.util.Locale

class JavaPlatformLocale(private val javaLocale: Locale) : PlatformLocale {
    override val languageTag: String
        get() = javaLocale.toLanguageTag()
    val platformLocale: Locale
        get() = javaLocale
}
