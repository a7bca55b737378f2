/*
 * On each AudioTrackEvent, reads the stored audio description preference and pushes matching track
 * settings to the player controller. Subscription happens in the constructor, so the instance
 * reacts to events as soon as it exists.
 */
package uk.co.quarator.smpan.audio.tracks

import inject.Injectable
import events.AudioTrackEvent
import accessibility.AccessibilitySettingsRepository
import eventbus.EventBus
import uk.co.quarator.smpan.AudioTrackSettings
import uk.co.quarator.smpan.PlayerController

/**
 * Class responsible for applying the user's stored audio description preference as the
 * audio track setting whenever an [AudioTrackEvent] is received.
 */
@Injectable
class AudioTrackInitialiser(
    private val accessibilitySettingsRepository: AccessibilitySettingsRepository,
    private val playerController: PlayerController,
    eventBus: EventBus
) {

    /**
     * The preference is read anew on every event, so a change saved between events takes effect on
     * the next one.
     */
    private val initialAudioTrackState = EventBus.EventConsumer<AudioTrackEvent> {
        // Exactly one of the default track and audio description is enabled, and sign is disabled
        // in both branches.
        val settings = if (accessibilitySettingsRepository.isAudioDescriptionEnabled()) {
            AudioTrackSettings(
                isDefaultAudioTrackEnabled = false,
                isAudioDescriptionEnabled = true,
                isBBCSignEnabled = false
            )
        } else {
            AudioTrackSettings(
                isDefaultAudioTrackEnabled = true,
                isAudioDescriptionEnabled = false,
                isBBCSignEnabled = false
            )
        }

        playerController.setAudioTrack(settings)
    }

    init {
        // Kotlin runs property initialisers and init blocks in declaration order, so the consumer
        // must be declared above this block or it would still be null here.
        eventBus.subscribe(AudioTrackEvent::class.java, initialAudioTrackState)
    }
}
