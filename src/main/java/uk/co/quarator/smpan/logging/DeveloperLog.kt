/*
 * Writes player activity to a Logger2 by registering on the EventBus, during construction, one
 * lambda consumer per event type, each turning an event into a log line. For CDN failover it
 * writes a header followed by a connection message instead. Each consumer is kept in a field as
 * well as registered, and LogMediaSelected adds its own consumer for resolved connections. Player
 * state transitions are logged only after bindPlayerStates is called with a ListenerHub, through a
 * single PlayerStatesLogger.
 */
package uk.co.quarator.smpan.logging

import annotations.InternalAnnotation
import events.BufferingEvent
import events.LoadPlayRequestEvent
import events.PausePressedEvent
import events.PlayPressedEvent
import events.StopInvokedEvent
import events.SubtitlesOffEvent
import events.SubtitlesOnEvent
import logs.CdnFailoverHeader
import logs.ConnectionLogMessage
import app.common2.Logger2
import app.common2.Logger2.LogLevel
import logs.PlayerStatesLogger
import app.metrics.MediaEncodingInfo
import loading.InitialLoadErrorEvent
import loading.SampleLoadErrorEvent
import media.resolution.ActiveConnectionPosition
import media.resolution.SmpErrorHolder
import media.resolution.SmpErrorState
import eventbus.EventBus
import uk.co.quarator.smpan.ListenerHub
import uk.co.quarator.smpan.PlayerStateEvent

@InternalAnnotation
class DeveloperLog(logger: Logger2, private val eventBus: EventBus) {
    private val logMediaSelected: LogMediaSelected
    private var streamInfoConsumer: EventBus.EventConsumer<MediaEncodingInfo>? = null
    private var cdnFailoverConsumer: EventBus.EventConsumer<ActiveConnectionPosition>? = null
    private var playerStatesLogger: PlayerStatesLogger? = null
    private var availableCDNsExhaustedEventConsumer: EventBus.EventConsumer<SmpErrorHolder>? = null
    private var initialLoadErrorConsumer: EventBus.EventConsumer<InitialLoadErrorEvent>? = null
    private var mediaResolverErrorConsumer: EventBus.EventConsumer<SmpErrorState>? = null
    private var sampleLoadErrorConsumer: EventBus.EventConsumer<SampleLoadErrorEvent>? = null
    private var playerStateMessageConsumer: EventBus.EventConsumer<PlayerStateEvent>? = null
    private var announceProgress: EventBus.EventConsumer<BufferingEvent>? = null
    private var playPressedConsumer: EventBus.EventConsumer<PlayPressedEvent>? = null
    private var pausePressedConsumer: EventBus.EventConsumer<PausePressedEvent>? = null
    private var loadPlayRequestConsumer: EventBus.EventConsumer<LoadPlayRequestEvent>? = null
    private var stopInvokedEventConsumer: EventBus.EventConsumer<StopInvokedEvent>? = null
    private var subtitleOnConsumer: EventBus.EventConsumer<SubtitlesOnEvent>? = null
    private var subtitleOffConsumer: EventBus.EventConsumer<SubtitlesOffEvent>? = null

    /**
     * The version line is written before any consumer is registered, so it comes before every
     * event line this object logs.
     */
    init {
        logVersion(logger)
        logMediaSelected = LogMediaSelected(logger, eventBus)
        bindCdnFailoverMessage(logger)
        bindPlayerStateMessage(logger)
        bindInitialLoadErrorMessage(logger)
        bindSampleLoadErrorMessage(logger)
        bindMediaResolverErrorMessage(logger)
        bindFatalErrorMessage(logger)
        bindStreamInformation(logger)
        bindProgress(logger)
        bindPlayPressed(logger)
        bindPausePressed(logger)
        bindLoadPlayRequest(logger)
        bindStopInvokedEvent(logger)
        bindSubtitleOn(logger)
        bindSubtitleOff(logger)
    }

    private fun bindCdnFailoverMessage(logger: Logger2) {
        // Each failover event yields two log entries, always in this order: the header, then the
        // connection now in use.
        cdnFailoverConsumer = EventBus.EventConsumer { connectionEvent ->
            logger.logMessage(CdnFailoverHeader())
            logger.logMessage(ConnectionLogMessage(connectionEvent.activeConnection))
        }
        eventBus.register(ActiveConnectionPosition::class.java, cdnFailoverConsumer!!)
    }

    private fun bindStreamInformation(logger: Logger2) {
        streamInfoConsumer = EventBus.EventConsumer { mediaEncodingInfo -> logger.log { mediaEncodingInfo.toString() } }
        eventBus.register(MediaEncodingInfo::class.java, streamInfoConsumer!!)
    }

    private fun bindPlayerStateMessage(logger: Logger2) {
        playerStateMessageConsumer = EventBus.EventConsumer { playerStateMessage -> logger.log { "Player FSM State : " + playerStateMessage.state } }
        eventBus.register(PlayerStateEvent::class.java, playerStateMessageConsumer!!)
    }

    private fun bindInitialLoadErrorMessage(logger: Logger2) {
        initialLoadErrorConsumer = EventBus.EventConsumer { errorMessage -> logger.log { "Initial getRendererBuilderFor error: " + errorMessage.message } }
        eventBus.register(InitialLoadErrorEvent::class.java, initialLoadErrorConsumer!!)
    }

    private fun bindSampleLoadErrorMessage(logger: Logger2) {
        sampleLoadErrorConsumer = EventBus.EventConsumer { errorMessage -> logger.log { "Sample getRendererBuilderFor error: " + errorMessage.error } }
        eventBus.register(SampleLoadErrorEvent::class.java, sampleLoadErrorConsumer!!)
    }

    private fun bindMediaResolverErrorMessage(logger: Logger2) {
        mediaResolverErrorConsumer = EventBus.EventConsumer { eventMessage -> logger.log { "MediaResolver Error : " + eventMessage.smpError } }
        eventBus.register(SmpErrorState::class.java, mediaResolverErrorConsumer!!)
    }

    private fun bindProgress(logger: Logger2) {
        // Progress comes from BufferingEvent and is the only message here logged at VERBOSE; the
        // others use log's default level.
        announceProgress = EventBus.EventConsumer { playProgress -> logger.log(LogLevel.VERBOSE) { "Current Media Progress: " + playProgress.progress } }
        eventBus.register(BufferingEvent::class.java, announceProgress!!)
    }

    private fun bindPlayPressed(logger: Logger2) {
        // The event itself is ignored; only the fact that Play was pressed is logged.
        playPressedConsumer = EventBus.EventConsumer { logger.log { "Play Pressed" } }
        eventBus.register(PlayPressedEvent::class.java, playPressedConsumer!!)
    }

    private fun bindPausePressed(logger: Logger2) {
        pausePressedConsumer = EventBus.EventConsumer { logger.log { "Pause Pressed" } }
        eventBus.register(PausePressedEvent::class.java, pausePressedConsumer!!)
    }

    private fun bindLoadPlayRequest(logger: Logger2) {
        // Like the other no-argument consumers below, this records that the event happened and
        // nothing from its contents.
        loadPlayRequestConsumer = EventBus.EventConsumer { logger.log { "Load Media" } }
        eventBus.register(LoadPlayRequestEvent::class.java, loadPlayRequestConsumer!!)
    }

    private fun bindStopInvokedEvent(logger: Logger2) {
        stopInvokedEventConsumer = EventBus.EventConsumer { logger.log { "Stop Pressed" } }
        eventBus.register(StopInvokedEvent::class.java, stopInvokedEventConsumer!!)
    }

    private fun bindSubtitleOn(logger: Logger2) {
        subtitleOnConsumer = EventBus.EventConsumer { logger.log { "Subtitles Turned On" } }
        eventBus.register(SubtitlesOnEvent::class.java, subtitleOnConsumer!!)
    }

    private fun bindSubtitleOff(logger: Logger2) {
        subtitleOffConsumer = EventBus.EventConsumer { logger.log { "Subtitles Turned Off" } }
        eventBus.register(SubtitlesOffEvent::class.java, subtitleOffConsumer!!)
    }

    private fun bindFatalErrorMessage(logger: Logger2) {
        // SmpErrorHolder events are labelled as CDN failover failures, kept apart from the
        // SmpErrorState errors that bindMediaResolverErrorMessage labels as MediaResolver errors.
        availableCDNsExhaustedEventConsumer = EventBus.EventConsumer { logMessage -> logger.log { "CDN failover failure: " + logMessage.smpError } }
        eventBus.register(SmpErrorHolder::class.java, availableCDNsExhaustedEventConsumer!!)
    }

    private fun logVersion(logger: Logger2) {
        // Logged through the lambda form of log, like the event messages, at the default level.
        logger.log { "SMP-AN started 45.0.1" }
    }

    /**
     * One PlayerStatesLogger is attached to seven listener lists, covering playing, paused,
     * loading, stopping, ended, unprepared and error states. A repeat call builds and attaches
     * another logger, and the field keeps only the newest one.
     */
    fun bindPlayerStates(logger: Logger2, smpObservable: ListenerHub) {
        playerStatesLogger = PlayerStatesLogger(logger)
        smpObservable.addPlayingListener(playerStatesLogger)
        smpObservable.addPausedListener(playerStatesLogger)
        smpObservable.addLoadingListener(playerStatesLogger)
        smpObservable.addStoppingListener(playerStatesLogger)
        smpObservable.addEndedListener(playerStatesLogger)
        smpObservable.addUnpreparedListener(playerStatesLogger)
        smpObservable.addErrorStateListener(playerStatesLogger)
    }
}
