/*
 * Declares how Condition listeners are added to and removed from a source of changes.
 */
package app.common2

interface ChangeSource {
  fun addListener(listener: Condition)
  fun removeListener(listener: Condition)
}
