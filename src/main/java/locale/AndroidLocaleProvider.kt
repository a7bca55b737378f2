package locale

import android.os.LocaleList
import java.util.Locale

@OptIn(ExperimentalStdlibApi::class)
internal class AndroidLocaleProvider : PlatformLocaleProvider {

    // Our cached Locales, only recreated when Android's LocaleList is also
    // recreated. Lock guards both reads/writes.
    private val lock = Any()
    /**
     * Holds the LocaleList that cachedLocale was built from. Each read compares it with the
     * current default.
     */
    private var cachedList: LocaleList? = null
    private var cachedLocale: Locales? = null

    /**
     * This property might change after the app has started.
     *
     * Underneath the hood, Android's `LocaleList` is compared for an equality check.
     */
    override val locales: Locales
        get() {
            // Fetched on every access so that a changed system list is noticed.
            val localeList = LocaleList.getDefault()
            return synchronized(lock) {
                cachedLocale.let {
                    // Rebuilds on first use or when the lists differ. Otherwise the same Locales
                    // instance is returned.
                    if (it == null || localeList != cachedList) {
                        // Keeps the platform order, so [en-GB, fr-FR] yields two TaggedLocale entries
                        // in that order.
                        val list = buildList(localeList.size()) {
                            for (idx in 0..<localeList.size()) {
                                localeList[idx]
                                    .let(::JavaPlatformLocale)
                                    .let(::TaggedLocale)
                                    .let(::add)
                            }
                        }
                        Locales(list).also {
                            cachedList = localeList
                            cachedLocale = it
                        }
                    } else it
                }
            }
        }

    /**
     * Locale.forLanguageTag does not throw on ill-formed tags. It drops the first bad subtag and
     * everything after it.
     */
    override fun toPlatformLocale(languageTag: String): PlatformLocale =
        Locale.forLanguageTag(languageTag)
            .let(::JavaPlatformLocale)
}
