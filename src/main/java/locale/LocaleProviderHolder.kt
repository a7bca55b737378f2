package locale

/**
 * Created once when this file is initialised. Locale2(String) resolves tags through it.
 */
val provider: PlatformLocaleProvider = create()
