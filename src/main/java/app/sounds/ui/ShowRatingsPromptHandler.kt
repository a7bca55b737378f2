/*
 * Forwards each ratings prompt model to the fragment's show-message handler.
 */
package app.sounds.ui

import app.messages.ShowRatingsPromptModel

class ShowRatingsPromptHandler(private val fragment: TabNavigationFragment) : (ShowRatingsPromptModel) -> Unit by {
    fragment.handleShowMessage(it)
}
