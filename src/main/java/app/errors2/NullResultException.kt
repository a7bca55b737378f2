/*
 * A single shared exception instance with no message and no cause.
 */
package app.errors2

object NullResultException : Exception()
