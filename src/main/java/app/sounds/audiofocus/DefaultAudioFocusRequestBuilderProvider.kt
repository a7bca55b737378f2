/*
 * Holds one AudioFocusRequest.Builder, created for AUDIOFOCUS_GAIN, and returns it on every call.
 * The class is marked for API 26, because that builder requires it.
 */
package app.sounds.audiofocus

import android.annotation.TargetApi
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

@TargetApi(Build.VERSION_CODES.O)
 class DefaultAudioFocusRequestBuilderProvider : AudioFocusRequestBuilderProvider {

    private val focusRequestBuilder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)

    override fun getFocusRequestBuilder() = focusRequestBuilder

}
