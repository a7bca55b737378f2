/*
 * Requests and abandons audio focus for media playback, choosing the platform API through
 * isOreoOrAbove. On the newer path it builds an AudioFocusRequest from injected or default builder
 * providers and keeps the granted request, because abandoning has to pass that same object back.
 * The older path passes the listener directly. focusRequested is shared by both methods: a
 * repeated request, or an abandon while no focus is held, returns false without calling
 * AudioManager.
 */
package app.sounds.audiofocus

import audio.AudioFocusController
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Handler

class AudioFocusManager(
    private val audioManager: AudioManager,
    private val handler: Handler,
    private val isOreoOrAbove: () -> Boolean,
    private val audioAttributesBuilderProvider: AudioAttributesBuilderProvider? = null,
    private val audioFocusRequestBuilderProvider: AudioFocusRequestBuilderProvider? = null
) : AudioFocusController {
    /**
     * Set only when a request is granted, and cleared only when an abandon is granted.
     */
    private var focusRequested = false

    /**
     * Holds the last granted request from the newer path; it is never set on the older path.
     */
    private var currentFocusRequest: AudioFocusRequest? = null

    override fun abandonFocus(focusChangeListener: AudioManager.OnAudioFocusChangeListener): Boolean {
        val handled = if (focusRequested) {
            if (isOreoOrAbove.invoke()) {
                // If no request was stored, the result is false and focusRequested stays true.
                currentFocusRequest?.let {
                    val res = audioManager.abandonAudioFocusRequest(it)
                    res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                } ?: false
            } else {
                val res = audioManager.abandonAudioFocus(focusChangeListener)
                res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            }
        } else {
            return false
        }
        // A denied abandon leaves focusRequested true, so a later abandon call still reaches
        // AudioManager.
        focusRequested = !handled

        return handled
    }

    override fun requestFocus(focusChangeListener: AudioManager.OnAudioFocusChangeListener): Boolean {
        if (!focusRequested) {
            if (isOreoOrAbove.invoke()) {
                // Defaults are created only when no provider was injected; whatever builder comes
                // back is always set to media usage and music content here.
                val attributesBuilderProvider = audioAttributesBuilderProvider ?: DefaultAudioAttributesBuilderProvider()
                val focusRequestBuilderProvider = audioFocusRequestBuilderProvider ?: DefaultAudioFocusRequestBuilderProvider()

                val audioAttributes: AudioAttributes = attributesBuilderProvider.getAttributesBuilder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()

                val focusRequest = focusRequestBuilderProvider.getFocusRequestBuilder()
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(focusChangeListener, handler)
                    .build()

                val res = audioManager.requestAudioFocus(focusRequest)
                // A denied request leaves focusRequested false, so the next call tries again.
                focusRequested = res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                if (focusRequested) {
                    // Replaced only on a grant, because abandonFocus must hand AudioManager this
                    // exact request object.
                    currentFocusRequest = focusRequest
                }
            } else {
                // Older path: the listener itself identifies the focus holder, on the music stream
                // with full gain.
                val res = audioManager.requestAudioFocus(
                    focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
                focusRequested = res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            }
        } else {
            return false
        }
        return focusRequested
    }
}
