/*
 * Holds subscription button visibility and subscribed state; onClick suspends, takes a Boolean and
 * returns a CommandResult.
 */
package app.episode.ui

import app.playable.actions.CommandResult

data class SubscribedUiState(
    val showSubscriptionButton: Boolean,
    val subscribed: Boolean,
    val onClick: suspend (Boolean) -> CommandResult,
)
