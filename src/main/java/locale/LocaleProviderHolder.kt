package locale

/**
 * Created once when this file is initialised. TaggedLocale(String) resolves tags through it.
 */
val provider: PlatformLocaleProvider = create()
