/*
 * Returns a nullable integer count from a suspending call.
 */
package listeners

interface SuspendingCounter {
  suspend fun count(): Int?
}
