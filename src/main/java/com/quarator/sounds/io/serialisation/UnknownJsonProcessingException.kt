/*
 * Wraps another exception as its cause, and it is not a JsonException subclass.
 */
package com.quarator.sounds.io.serialisation

class UnknownJsonProcessingException(exception: Exception) : Exception(exception)
