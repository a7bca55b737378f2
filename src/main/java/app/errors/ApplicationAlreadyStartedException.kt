/*
 * Deprecated exception type that carries only a message string.
 */
package app.errors

@Deprecated("Will be renamed in ApplicationAlreadyStartedException")
class ApplicationAlreadyStartedException(msg:String): Exception(msg)
