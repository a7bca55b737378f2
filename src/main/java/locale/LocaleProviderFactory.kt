/*
 * Returns a new AndroidLocaleProvider on each call, and provider calls it once.
 */
package locale

fun create(): PlatformLocaleProvider = AndroidLocaleProvider()
