/*
 * Wraps any Exception as the cause of an Error, outside the JsonError hierarchy.
 */
package com.quarator.sounds.io.serialisation

class UnknownJsonProcessingError(exception: Exception): Error(exception)
