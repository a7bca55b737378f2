/*
 * Wraps one ExoPlayer and turns its state, speed, size, error and input-format callbacks into
 * calls on the decoder's Listener. The playback commands forward directly to the player. load
 * builds a media source for each uri, reading through the supplied data source factory or an HTTP
 * one carrying the stored user agent, then prepares the player. The uri from the last load is
 * shared with the error callback, so read failures can name their source. A user agent builder set
 * after load only affects later loads.
 */
package exowrapper

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.video.VideoSize
import media.DefaultMediaSourceProvider
import transfer.AvTransferFormat
import useragent.UserAgentStringBuilder

/**
 * One ExoPlayer instance with the few commands the decoder needs, reporting its changes to the
 * listeners added here.
 */
class ExoPlayerWrapper(
    private val context: Context,
    private val exoPlayer: ExoPlayer,
    private val avTransferFormat: AvTransferFormat,
    private val dataSourceFactory: DataSource.Factory? = null,
    private val offlineKeySetId: ByteArray? = null,
) {

    /**
     * The changes of one player, in the decoder's terms.
     */
    interface Listener {
        /**
         * Called when the player reaches STATE_ENDED. onDecoderStart is called on every
         * STATE_READY, which includes each return from buffering.
         */
        fun onDecoderEnd()
        fun onDecoderStart()
        /**
         * Bitrates come from input format changes and are skipped when the format carries no
         * bitrate value.
         */
        fun onVideoBitrate(videoBitrate: Int)
        fun onRateChanged(rate: Float)
        fun onVideoSize(width: Int, height: Int)
        fun onAudioBitrate(audioBitrate: Int)
        fun onBuffering()
        fun onError(error: Error)
    }

    /**
     * A failure of the player. A source error names the uri that could not be read.
     */
    sealed class Error(message: String?, cause: Throwable?) : Exception(message, cause) {
        /**
         * The message is copied from the cause and may be null.
         */
        class SourceError(val uri: String, cause: Throwable) : Error(cause.message, cause)
        class PlaybackError(cause: Throwable) : Error(cause.message, cause)
    }

    /**
     * Null leaves ExoPlayer's default user agent. It is read only inside load, and only when no
     * data source factory was given.
     */
    private var userAgentBuilder: UserAgentStringBuilder? = null
    /**
     * Holds the last uri passed to load. It is still set after stop.
     */
    private var currentUri: String? = null

    fun setUserAgentBuilder(userAgentBuilder: UserAgentStringBuilder) {
        this.userAgentBuilder = userAgentBuilder
    }

    /**
     * Each call registers one more Player listener and one more analytics listener. Adding the
     * same Listener twice makes every callback arrive twice.
     */
    fun addListener(listener: Listener) {
        val playerListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // STATE_IDLE is dropped, so stop() produces no Listener callback.
                when (playbackState) {
                    Player.STATE_BUFFERING -> listener.onBuffering()
                    Player.STATE_READY -> listener.onDecoderStart()
                    Player.STATE_ENDED -> listener.onDecoderEnd()
                    else -> {
                    }
                }
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                listener.onRateChanged(playbackParameters.speed)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                listener.onVideoSize(videoSize.width, videoSize.height)
            }

            override fun onPlayerError(error: PlaybackException) {
                // Errors while reading the media carry the uri that was being loaded.
                val uri = currentUri
                // For example, a read failure after load("x") gives SourceError with uri "x". A
                // decoder failure, or any error before the first load, gives PlaybackError.
                val wrapped = if (uri != null && error.errorCode in IO_ERROR_CODES) {
                    Error.SourceError(uri, error)
                } else {
                    Error.PlaybackError(error)
                }
                listener.onError(wrapped)
            }
        }
        val analyticsListener = object : AnalyticsListener {
            override fun onAudioInputFormatChanged(
                eventTime: AnalyticsListener.EventTime,
                format: Format,
                decoderReuseEvaluation: DecoderReuseEvaluation?
            ) {
                if (format.bitrate != Format.NO_VALUE) {
                    listener.onAudioBitrate(format.bitrate)
                }
            }

            override fun onVideoInputFormatChanged(
                eventTime: AnalyticsListener.EventTime,
                format: Format,
                decoderReuseEvaluation: DecoderReuseEvaluation?
            ) {
                if (format.bitrate != Format.NO_VALUE) {
                    listener.onVideoBitrate(format.bitrate)
                }
            }
        }
        exoPlayer.addListener(playerListener)
        exoPlayer.addAnalyticsListener(analyticsListener)
    }

    /**
     * Loads the media at uri and prepares it; playback starts on play. The user agent is the one
     * set last, or ExoPlayer's default when none was set. A downloaded copy is read through its own
     * data source and decrypted with its offline licence.
     */
    fun load(uri: String) {
        currentUri = uri
        // A supplied factory bypasses the HTTP source, so the user agent builder has no effect on
        // it.
        val mediaDataSourceFactory = dataSourceFactory ?: run {
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            // build() runs on each load, so the user agent reflects the builder's state at that
            // moment.
            userAgentBuilder?.let { httpDataSourceFactory.setUserAgent(it.build()) }
            DefaultDataSource.Factory(context, httpDataSourceFactory)
        }
        // A new DRM session manager provider is created on each load.
        val mediaSource = DefaultMediaSourceProvider(context, avTransferFormat, null, mediaDataSourceFactory, offlineKeySetId)
            .createMediaSource(uri, null, DefaultDrmSessionManagerProvider())
        // Replaces any earlier media. prepare() starts loading, but playback waits for play().
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
    }

    fun play() {
        exoPlayer.play()
    }

    fun pause() {
        exoPlayer.pause()
    }

    /**
     * After stop the player can load again. After release it must not be used.
     */
    fun stop() {
        exoPlayer.stop()
    }

    fun release() {
        exoPlayer.release()
    }

    /**
     * The position is in milliseconds.
     */
    fun seekTo(positionMillis: Long) {
        exoPlayer.seekTo(positionMillis)
    }

    fun setVolume(volume: Float) {
        exoPlayer.volume = volume
    }

    /**
     * The new speed comes back through onRateChanged once the player applies it.
     */
    fun setPlaybackRate(rate: Float) {
        exoPlayer.setPlaybackSpeed(rate)
    }

    /**
     * Prefers the audio track that describes the video, or the tracks without that role.
     */
    fun setAudioDescriptionPreferred(preferred: Boolean) {
        // Passing 0 clears the audio role preference. The change applies through ExoPlayer's track
        // selection.
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setPreferredAudioRoleFlags(if (preferred) C.ROLE_FLAG_DESCRIBES_VIDEO else 0)
            .build()
    }

    /**
     * The current position, in milliseconds.
     */
    fun position(): Long = exoPlayer.currentPosition

    /**
     * 0 until the duration is known.
     */
    fun duration(): Long = exoPlayer.duration.let { if (it == C.TIME_UNSET) 0L else it }

    private companion object {
        /**
         * The range is inclusive and spans the I/O error codes between these two constants.
         * onPlayerError uses it to decide which errors become SourceError.
         */
        val IO_ERROR_CODES = PlaybackException.ERROR_CODE_IO_UNSPECIFIED..PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE
    }
}
