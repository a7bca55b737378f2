/*
 * Sealed root of the JSON errors; each subclass passes its URL here.
 */
package com.quarator.sounds.io.serialisation

import java.net.URL

sealed class JsonError(val url: URL) : Error()
