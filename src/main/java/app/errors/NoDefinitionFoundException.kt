/*
 * Deprecated exception type holding just a message, with no cause.
 */
package app.errors

@Deprecated("Will be renamed in NoDefinitionFoundException")
class NoDefinitionFoundException(msg:String): Exception(msg)
