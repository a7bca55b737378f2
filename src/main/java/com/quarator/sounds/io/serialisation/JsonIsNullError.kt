/*
 * A JsonError that holds just the URL, with no message or cause.
 */
package com.quarator.sounds.io.serialisation

import java.net.URL

class JsonIsNullError(url: URL) : JsonError(url)
