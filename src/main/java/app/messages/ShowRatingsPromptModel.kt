/*
 * Wraps one ratings DisplayPoint; unlike the message types it is not a Message.
 */
package app.messages

import ratings.DisplayPoint

data class ShowRatingsPromptModel(
        val ratingsPromptDisplayPoint: DisplayPoint
)
