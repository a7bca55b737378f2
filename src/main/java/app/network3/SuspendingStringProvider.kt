/*
 * Asynchronous contract that produces a String from within a coroutine.
 */
package app.network3

interface SuspendingStringProvider {
    suspend fun fetchString(): String
}
