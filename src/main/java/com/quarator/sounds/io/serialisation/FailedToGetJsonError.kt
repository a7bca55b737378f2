/*
 * A JsonError that carries only the URL and sets no message.
 */
package com.quarator.sounds.io.serialisation

import java.net.URL

class FailedToGetJsonError(url: URL) : JsonError(url)
