/*
 * A JsonError for a URL that also overrides message, which may be null.
 */
package com.quarator.sounds.io.serialisation

import java.net.URL

class FailedJsonParseError(url: URL, override val message: String?) : JsonError(url)
