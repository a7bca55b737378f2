/*
 * Pairs the current bookmarked flag with a suspending click handler that takes a Boolean and
 * returns a CommandResult.
 */
package app.episode.ui

import app.playable.actions.CommandResult

data class BookmarkUiState(
    val isBookmarked: Boolean,
    val onClick: suspend (Boolean) -> CommandResult,
)
