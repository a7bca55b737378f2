/*
 * Adapts a wrapped ExoPlayer to the app's Player interface by forwarding playback commands to the
 * wrapper. addPlaybackListener and setMetadataListener only store their listeners.
 * addPlayerListener bundles the current values into one ExoplayerListener, sets the user agent and
 * loads media, so the setters must be called before it. Several Player members do nothing here.
 */
package uk.co.quarator.smpan

import android.content.Context
import android.view.Surface
import android.view.ViewGroup
import useragent.ProductToken
import useragent.UserAgentStringBuilder
import exowrapper.ExoPlayerFactory
import exowrapper.ExoPlayerWrapper

class ExoplayerDecoder(
    context: Context,
    exoplayerFactory: ExoPlayerFactory,
    private val userAgentBuilder: UserAgentStringBuilder,
    private val mediaUri: MediaUri? = null
) : Player {

    private val exoPlayer: ExoPlayerWrapper = exoplayerFactory.create(context)
    private var decoderListener: PlayerEventListener? = null
    private var metadataListener: MediaEncodingMetadataListener? = null

    /**
     * Adds this decoder's product token to the builder at construction, before addPlayerListener
     * passes the builder to the player.
     */
    init {
        userAgentBuilder.addProduct(
            ProductToken(
                name = "DashAudioOnDemandMediaDecoder",
                version = "2.0.1"
            )
        )
    }

    override fun setVolume(volume: Float) {
        exoPlayer.setVolume(volume)
    }

    override fun seekTo(position: Long) {
        exoPlayer.seekTo(position)
    }

    override fun setSurface(surface: Surface?) {
    }

    override fun prepare() {
        exoPlayer.stop()
        exoPlayer.release()
    }

    override fun clearSurface() {
    }

    override fun getStateFlags(): StateFlags {
        return StateFlags()
    }

    override fun setPlaybackRate(rate: Float) {
        exoPlayer.setPlaybackRate(rate)
    }

    /**
     * Only the audio-description flag of the settings reaches the player.
     */
    override fun setAudioTrack(audioTrackSettings: AudioTrackSettings) {
        exoPlayer.setAudioDescriptionPreferred(audioTrackSettings.isAudioDescriptionEnabled)
    }

    override fun reset() {
    }

    /**
     * Listeners set after this call are not seen, because the ExoplayerListener keeps the values
     * read here; each call adds another listener.
     */
    override fun addPlayerListener(mediaContentUri: ContentUrl) {
        exoPlayer.addListener(ExoplayerListener(metadataListener, decoderListener))
        exoPlayer.setUserAgentBuilder(userAgentBuilder)

        // A decoder made for a downloaded copy plays its own manifest: the connection of a copy on
        // disk names no url.
        val path = mediaUri?.uri ?: mediaContentUri.uri
        // If neither the constructor uri nor the content url holds a path, nothing is loaded.
        path?.let { exoPlayer.load(it) }
    }

    /**
     * Buffered position is always reported as zero and the final flag as false; only position and
     * duration come from the player.
     */
    override fun getPlaybackInfo(): PlaybackInfo {
        val position: Long = exoPlayer.position()
        val duration: Long = exoPlayer.duration()

        return PlaybackInfo(
            BufferedPosition.of(0L), Duration.of(duration),
            PlaybackPosition.of(position), false
        )
    }

    override fun addPlaybackListener(decoderListener: PlayerEventListener?) {
        this.decoderListener = decoderListener
    }

    override fun attachTo(subtitlesHolder: ViewGroup?) {
    }

    /**
     * Loading errors reach the decoder listener as error events through ExoplayerListener.
     */
    override fun setEventListener(eventListener: LoadingErrorListener?) {
    }

    override fun setMetadataListener(metadataListener: MediaEncodingMetadataListener?) {
        this.metadataListener = metadataListener
    }

    override fun pause() {
        exoPlayer.pause()
    }

    override fun play() {
        exoPlayer.play()
    }

    override fun release() {
        exoPlayer.release()
    }

    override fun stop() {
        exoPlayer.stop()
    }
}
