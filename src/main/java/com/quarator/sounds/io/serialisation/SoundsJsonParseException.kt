package com.quarator.sounds.io.serialisation

import app.json.JsonParseException

/**
 * An Exception, unlike the Error types here, so catch (e: Exception) handles it; being a
 * JsonParseException, it is also caught where a JsonCodec's parse error is expected.
 */
class SoundsJsonParseException(message: String? = null, rootCause: Exception? = null) : JsonParseException(message, rootCause)
