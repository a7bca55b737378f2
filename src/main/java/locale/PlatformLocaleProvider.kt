package locale

/**
 * Platform source for locales. The shared instance comes from create() and is held in provider.
 */
interface PlatformLocaleProvider {
    /**
     * Returns [Locales] that represents the user preferred locales as specified by platform locale.
     */
    val locales: Locales

    /**
     * Returns a [PlatformLocale] that matches the given language tag. E.g. this is used by
     * [TaggedLocale].
     */
    fun toPlatformLocale(languageTag: String): PlatformLocale
}
