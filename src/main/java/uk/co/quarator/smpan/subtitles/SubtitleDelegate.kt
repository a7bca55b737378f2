/*
 * Tracks whether subtitles are available and whether the user wants them, and pushes both to
 * registered status listeners. Availability comes from StateFlags events on the event bus and is
 * reset to null when any MediaDescriptor event arrives, and each change re-notifies every
 * listener. A newly added listener at once gets the stored preference and the current
 * availability. Turning subtitles on or off notifies listeners first, then saves the choice, then
 * announces an event on the bus.
 */
package uk.co.quarator.smpan.subtitles

import annotations.InternalAnnotation
import events.SubtitlesOffEvent
import events.SubtitlesOnEvent
import app.subtitles.SubtitlesSettingsRepository
import media.resolution.MediaDescriptor
import eventbus.EventBus
import uk.co.quarator.smpan.ListenerHub
import uk.co.quarator.smpan.StateFlags

@InternalAnnotation
class SubtitleDelegate(
    private val subtitlesSettingsRepository: SubtitlesSettingsRepository,
    private val eventBus: EventBus
) {
    /**
     * Null means no flags have arrived since the last media change, and it is reported as
     * unavailable.
     */
    private var subtitlesAvailability: StateFlags? = null
    private val subtitlesStatusListeners: MutableList<ListenerHub.SubtitlesStatusListener> =
        ArrayList()

    private val subtitlesAvailabilityConsumer: EventBus.EventConsumer<StateFlags> =
        EventBus.EventConsumer { flags -> storeSubtitlesAvailabileAndUpdateAvailabilty(flags) }

    private val resetSubtitleState: EventBus.EventConsumer<MediaDescriptor> = EventBus.EventConsumer {
        storeSubtitlesAvailabileAndUpdateAvailabilty(null)
    }

    init {
        // The consumers are fields declared above this block, so they are already set when
        // registered; moving this init above them would register null consumers.
        eventBus.register(StateFlags::class.java, subtitlesAvailabilityConsumer)
        eventBus.register(MediaDescriptor::class.java, resetSubtitleState)
    }

    /*
     * Subtitles
     */
    private fun areSubtitlesAvailable(): Boolean = subtitlesAvailability?.ready == true

    private fun storeSubtitlesAvailabileAndUpdateAvailabilty(subtitlesAvailability: StateFlags?) {
        this.subtitlesAvailability = subtitlesAvailability
        subtitlesStatusListeners.forEach { subtitlesStatusListener ->
            updateSubtitleAvailablity(subtitlesStatusListener)
        }
    }

    private fun updateSubtitleAvailablity(subtitlesStatusListener: ListenerHub.SubtitlesStatusListener) {
        // Only ready == true counts, so null flags and a ready value other than true both call
        // onSubtitlesUnavailable.
        if (areSubtitlesAvailable()) subtitlesStatusListener.onSubtitlesAvailable() else subtitlesStatusListener.onSubtitlesUnavailable()
    }

    fun addSubtitlesStatusListener(subtitlesStatusListener: ListenerHub.SubtitlesStatusListener) {
        subtitlesStatusListeners.add(subtitlesStatusListener)
        if (subtitlesSettingsRepository.isUserRequestingSubtitles()) subtitlesStatusListener.onSubtitlesEnabled() else subtitlesStatusListener.onSubtitlesDisabled()
        updateSubtitleAvailablity(subtitlesStatusListener)
    }

    fun removeSubtitlesStatusListener(subtitlesStatusListener: ListenerHub.SubtitlesStatusListener?): Boolean {
        // A null listener returns false and leaves the list unchanged.
        return subtitlesStatusListener?.let { subtitlesStatusListeners.remove(it) } ?: false
    }

    fun subtitlesOff() {
        subtitlesStatusListeners.forEach { it.onSubtitlesDisabled() }
        subtitlesSettingsRepository.setUserIsRequestingSubtitles(false)
        eventBus.announce(SubtitlesOffEvent())
    }

    fun subtitlesOn() {
        subtitlesStatusListeners.forEach { it.onSubtitlesEnabled() }
        subtitlesSettingsRepository.setUserIsRequestingSubtitles(true)
        eventBus.announce(SubtitlesOnEvent())
    }
}
