/*
 * Declares how to turn a playback view model into spoken text.
 */
package playable.labels

import android.content.res.Resources
import app.container4.PlaybackViewModel

interface PlayableDescriber {
    fun describe(playableViewModel: PlaybackViewModel, resources: Resources): String
}
