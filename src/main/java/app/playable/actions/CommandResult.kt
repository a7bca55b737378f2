/*
 * Two-valued outcome returned by the set-bookmarked and set-subscribed actions.
 */
package app.playable.actions

enum class CommandResult {
    Success, Failure
}
