/*
 * JSON failure tied to a URL, exposing the given text as its message.
 */
package com.quarator.sounds.io.serialisation

import java.net.URL

class FailedJsonParseException(url: URL, override val message: String?) : JsonException(url)
