package uk.co.quarator.smpan

import android.content.Context
import app.broadcast.BroadcastReceiverRegistrar
import app.phonecall.CallInterruptHandler
import app.scheduling.HandlerScheduler
import eventbus.EventBus
import smp.SmpDefaults
import transfer.AvTransferFormat
import uk.co.quarator.smpan.audio.focus.AudioFocusController
import useragent.ProductToken
import useragent.UserAgentStringBuilder

/**
 * Builds the player for an app: its user agent names the app and its version, its timings and
 * volumes come from the defaults given. Unless set, live content resumes at its last position,
 * decoders stay undecorated and the player leaves audio focus alone.
 */
class SMPBuilder private constructor(
    private val context: Context,
    private val applicationName: String,
    private val applicationVersion: String,
    private val defaults: SmpDefaults
) {
    private var configuration: Predicate = Predicate.default
    private var focusController: audio.AudioFocusController? = null
    private var decoderDecorator: DecoderDecorator = DecoderDecorator.DecoderDecoratorFactory.passThrough()

    /**
     * Whether live content resumes at its last known position.
     */
    fun with(configuration: Predicate): SMPBuilder {
        this.configuration = configuration
        return this
    }

    /**
     * The player requests audio focus through this controller when it plays, and gives it up
     * when it pauses or unloads.
     */
    fun with(focusController: audio.AudioFocusController): SMPBuilder {
        this.focusController = focusController
        return this
    }

    fun with(decoderDecorator: DecoderDecorator): SMPBuilder {
        this.decoderDecorator = decoderDecorator
        return this
    }

    fun build(): SmpPlayer {
        val userAgentStringBuilder = UserAgentStringBuilder()
        userAgentStringBuilder.addProduct(ProductToken(applicationName, applicationVersion))
        val player = PlayerController(
            EventBus(),
            DefaultAodMediaDecoderFactory(context, AvTransferFormat.Progressive),
            userAgentStringBuilder,
            HandlerScheduler(),
            defaults.updateInterval,
            defaults.pauseTimeout,
            // The player built here has no playout window, so there is no full screen to enter.
            { },
            configuration,
            decoderDecorator
        )
        focusController?.let { AudioFocusController(it, player, defaults.volumeSettings) }
        CallInterruptHandler(player, BroadcastReceiverRegistrar(context))
        return player
    }

    companion object {
        @JvmStatic
        fun create(context: Context, applicationName: String, applicationVersion: String, defaults: SmpDefaults): SMPBuilder =
            SMPBuilder(context, applicationName, applicationVersion, defaults)
    }
}
