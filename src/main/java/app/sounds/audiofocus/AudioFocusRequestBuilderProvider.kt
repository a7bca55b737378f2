/*
 * Supplies the AudioFocusRequest.Builder that AudioFocusManager fills with attributes and a
 * listener.
 */
package app.sounds.audiofocus

import android.media.AudioFocusRequest

interface AudioFocusRequestBuilderProvider {

    fun getFocusRequestBuilder(): AudioFocusRequest.Builder

}
