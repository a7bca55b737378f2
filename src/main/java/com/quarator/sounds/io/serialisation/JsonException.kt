/*
 * Sealed base for URL-tagged JSON failures, so its subclasses must share this package and module.
 */
package com.quarator.sounds.io.serialisation

import java.net.URL

sealed class JsonException(val url: URL) : Exception()
