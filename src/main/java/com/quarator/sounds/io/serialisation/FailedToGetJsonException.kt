/*
 * JSON failure tied to a URL that carries no message or cause.
 */
package com.quarator.sounds.io.serialisation

import java.net.URL

class FailedToGetJsonException(url: URL) : JsonException(url)
