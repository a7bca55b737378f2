/*
 * Wraps a Player so that most calls first log a message at a fixed level and then forward to the
 * wrapped player unchanged. The messages come from DecoderLogMessages and build their text lazily,
 * and construction itself logs the wrapped decoder. Audio track, loading error and metadata
 * listener calls are forwarded without logging. Playback listeners reach the inner player only
 * inside a LoggingDecoderListener built from the same logger and level.
 */
package uk.co.quarator.smpan

import android.view.Surface
import android.view.ViewGroup
import app.common2.Logger2 as Logger

class LoggingDecoder :
    Player {
    /**
     * Every call is forwarded to this player, and each log message includes its string form.
     */
    private val decoder: Player
    private val logger: Logger
    private val level: Logger.LogLevel
    /**
     * Holds the most recent listener passed to addPlaybackListener; the inner player receives the
     * wrapper, not this value.
     */
    private var listener: PlayerEventListener? = null

    constructor(decoder: Player, logger: Logger, level: Logger.LogLevel) {
        this.decoder = decoder
        this.logger = logger
        this.level = level
        // This runs after the three fields are assigned, so describeConstruction sees the wrapped
        // decoder, and the lambda defers building the text.
        logger.log(level) { describeConstruction() }
    }

    private fun describeConstruction(): String {
        // The braces sit outside the template, so the text reads "Decoder Log: new Decoder
        // ({<decoder>})", with the decoder's toString inside the braces.
        return "Decoder Log: new Decoder ({$decoder})"
    }

    override fun setVolume(volume: Float) {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logSetVolume(decoder))
        decoder.setVolume(volume)
    }

    override fun seekTo(position: Long) {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logSeek(decoder, position))
        decoder.seekTo(position)
    }

    override fun setSurface(surface: Surface?) {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logAttachSurface(decoder))
        decoder.setSurface(surface)
    }

    override fun prepare() {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logCancelLoad(decoder))
        decoder.prepare()
    }

    override fun clearSurface() {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logDetachSurface(decoder))
        decoder.clearSurface()
    }

    override fun getStateFlags(): StateFlags {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logSubtitlesAvailability(decoder))
        return decoder.stateFlags
    }

    override fun setPlaybackRate(rate: Float) {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logPlaybackRate(decoder, rate))
        decoder.setPlaybackRate(rate)
    }

    /**
     * Forwarded with no log entry.
     */
    override fun setAudioTrack(audioTrackSettings: AudioTrackSettings) {
        decoder.setAudioTrack(audioTrackSettings)
    }

    override fun reset() {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logDetachSubs(decoder))
        decoder.reset()
    }

    override fun addPlayerListener(mediaContentUri: ContentUrl) {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logLoad(decoder))
        decoder.addPlayerListener(mediaContentUri)
    }

    /**
     * The log message reads playbackInfo again when described, so the logged value can differ
     * from the returned one.
     */
    override fun getPlaybackInfo(): PlaybackInfo {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logMediaProgress(decoder));
        return decoder.playbackInfo
    }

    override fun addPlaybackListener(decoderListener: PlayerEventListener) {
        listener = decoderListener
        // Wraps the caller's listener together with the inner decoder, logger and level, and only
        // the wrapper is registered on the inner player.
        val loggingListener = LoggingDecoderListener(decoder, decoderListener, logger, level)
        return decoder.addPlaybackListener(loggingListener)
    }

    override fun setEventListener(loadingErrorListener: LoadingErrorListener) {
        decoder.setEventListener(loadingErrorListener)
    }

    override fun attachTo(subtitlesHolder: ViewGroup?) {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logAttachSubs(decoder))
        decoder.attachTo(subtitlesHolder)
    }

    override fun setMetadataListener(mediaEncodingMetadataListener: MediaEncodingMetadataListener) {
        decoder.setMetadataListener(mediaEncodingMetadataListener)
    }

    override fun pause() {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logPause(decoder))
        decoder.pause()
    }

    override fun play() {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logPlay(decoder))
        decoder.play()
    }

    override fun release() {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logRelease(decoder))
        decoder.release()
    }

    override fun stop() {
        logger.log(level, DecoderLogMessage.DecoderLogMessages.logStop(decoder))
        decoder.stop()
    }
}
