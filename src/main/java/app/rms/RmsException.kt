/*
 * Exception subclass that carries only a nullable message and no cause.
 */
package app.rms

class RmsException(message: String?) : Exception(message)
