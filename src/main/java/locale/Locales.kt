package locale

/**
 * The user's preferred locales, in platform order.
 */
class Locales(val localeList: List<TaggedLocale>)
