package locale

/**
 * Interface that provides `languageTag` that is BCP-47 form.
 */
interface PlatformLocale {
    /**
     * Tag in BCP-47 form, e.g. "en-US". TaggedLocale equality and hashing compare this string.
     */
    val languageTag: String
}
