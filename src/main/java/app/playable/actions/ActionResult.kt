/*
 * Two-valued result type for an action: Success or Failure.
 */
package app.playable.actions

enum class ActionResult {
    Success,
    Failure
}
