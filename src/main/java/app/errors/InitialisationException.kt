/*
 * Exception that carries a message only, with no cause attached.
 */
package app.errors

class InitialisationException(msg:String): Exception(msg)
