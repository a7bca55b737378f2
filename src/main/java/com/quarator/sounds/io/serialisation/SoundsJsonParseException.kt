package com.quarator.sounds.io.serialisation

/**
 * An Exception, unlike the Error types here, so catch (e: Exception) handles it.
 */
class SoundsJsonParseException(message: String? = null, rootCause: Exception? = null) : Exception(message, rootCause)
