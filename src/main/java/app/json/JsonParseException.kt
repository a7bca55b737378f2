/*
 * Parse failure that keeps the message and the underlying cause.
 */
package app.json

open class JsonParseException(message: String?, rootCause: Exception?) : Exception(message, rootCause)
