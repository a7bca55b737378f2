/*
 * Builds a configured SMP player and wraps it in the controller that the provider exposes. create
 * first builds the player with an always-on predicate, an audio focus manager and decoder logging.
 * It then wraps the player with the log callback and a coroutine runner, and passes player,
 * wrapper, request factory, TimestampAdjuster and scope to the controller. No state is kept
 * between calls, so each create call yields a new player and controller.
 */
package app.smp.player

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import app.concurrency.CoroutineRunner
import app.sounds.audiofocus.AudioFocusManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import playback2.PlayRequestFactory
import playback2.SmpPlayerController
import playback2.SmpWrapper
import playback2.TimestampAdjuster
import smp.SmpDefaults
import uk.co.quarator.smpan.DecoderLoggingExtensions.withDecoderLogging
import uk.co.quarator.smpan.Predicate
import uk.co.quarator.smpan.SMPBuilder
import uk.co.quarator.smpan.SmpPlayer

class SmpPlayerProvider(val playerController: SmpPlayerController) {

    object SmpPlayerFactory {

        /**
         * The same player instance goes into both the wrapper and the controller, so both act on
         * one player.
         */
        fun create(
            applicationName: String,
            applicationVersion: String,
            context: Context,
            smpPlayRequestFactory: PlayRequestFactory,
            mainHandler: Handler,
            isOreoOrAbove : () -> Boolean,
            log: (priority: String, message: String) -> Unit,
            coroutineScope: CoroutineScope,
            listenerEventsCoroutineDispatcher: CoroutineDispatcher
        ): SmpPlayerProvider {
            // The player is built first because both the wrapper and the controller take it as an
            // argument.
            val smpPlayer: SmpPlayer = buildSmpPlayer(
                context,
                applicationName,
                applicationVersion,
                mainHandler,
                isOreoOrAbove
            )
            // Listener events from the wrapper are run on the dispatcher given here, not on
            // mainHandler.
            val coroutineRunner = CoroutineRunner(listenerEventsCoroutineDispatcher)
            val smpWrapper = SmpWrapper(smpPlayer, log, coroutineRunner)
            // coroutineScope goes only to the controller, while the wrapper runs its work through
            // the separate dispatcher held by the runner.
            return SmpPlayerProvider(SmpPlayerController(smpPlayer, smpPlayRequestFactory, smpWrapper, TimestampAdjuster, coroutineScope))
        }

        private fun buildSmpPlayer(
            context: Context,
            applicationName: String,
            applicationVersion: String,
            mainHandler: Handler,
            isOreoOrAbove: () -> Boolean

        ): SmpPlayer {

            val smpBuilder = SMPBuilder.create(
                context,
                applicationName,
                applicationVersion,
                SmpDefaults.DEFAULT
            )
            // mainHandler is also given to the audio focus manager, so its work is posted there.
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // isOreoOrAbove is handed on as a function, not as a value, so the audio focus manager
            // is left to call it.
            return smpBuilder
                .with(AlwaysEnabled())
                .with(AudioFocusManager(audioManager, mainHandler, isOreoOrAbove))
                .withDecoderLogging()
                .build()
        }

        /**
         * Answers isEnabled with true on every call, because the field is fixed at true and never
         * changed.
         */
        private class AlwaysEnabled : Predicate {
            private val enabled = true

            override fun isEnabled(): Boolean = enabled
        }
    }
}
