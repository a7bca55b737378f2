/*
 * Wraps a PlatformLocale and compares it by language tag. Two instances are equal, hash alike and
 * print alike whenever their tag strings match, even when the underlying platform objects differ.
 */
package locale

/**
 * A locale identified by its language tag, backed by a [PlatformLocale].
 */
class TaggedLocale internal constructor(internal val platformLocale: PlatformLocale) {

    val languageTag: String
        get() = platformLocale.languageTag

    /**
     * Resolves the tag through the file-level provider, so on Android the string goes through
     * Locale.forLanguageTag before being wrapped.
     */
    constructor(languageTag: String) : this(
        provider.toPlatformLocale(languageTag)
    )

    override fun equals(other: Any?) = when {
        other == null -> false
        other !is TaggedLocale -> false
        this === other -> true
        else -> languageTag == other.languageTag
    }

    override fun hashCode(): Int = languageTag.hashCode()

    override fun toString(): String = languageTag

    companion object

}
