/*
 * Wraps a programme pid string in its own type, compared by value.
 */
package app.broadcast

data class ProgrammePid(val value: String)
