/*
 * Reports an intent to play with the current media's content id, media type and AV type, plus one
 * name and version parameter per component. Media metadata arrives from the player context and
 * component metadata from the bus. Both must have arrived before the first IntentToPlayEvent,
 * because reportIntentToPlay dereferences them.
 */
package uk.co.quarator.smpan.avmonitoring;

import java.util.ArrayList;
import java.util.List;

import eventbus.EventBus;
import uk.co.quarator.smpan.PlayerContext;
import uk.co.quarator.smpan.annotations.Unobfuscated;
import uk.co.quarator.smpan.events.IntentToPlayEvent;
import uk.co.quarator.smpan.media.model.ComponentMetadata;
import uk.co.quarator.smpan.media.model.ContentIdentity;
import media.metadata.MediaMetadata2;

@Unobfuscated
class IntentToPlayHandler {
    private MediaMetadata2 metadata;
    private ComponentMetadata componentMetadata;
    private final EventBus.EventConsumer<IntentToPlayEvent> consumer;
    private final EventBus.EventConsumer<ComponentMetadata> componentMetadataConsumer;

    IntentToPlayHandler(PlayerContext playerContext, final AvStatsReporter reporter, EventBus eventBus) {
        // Only the latest metadata is kept, and each report uses whatever was last delivered.
        playerContext.addMetadataListener(newMetadata -> setMetadata(newMetadata));

        componentMetadataConsumer = componentMetadata -> setComponentMetadata(componentMetadata);

        eventBus.addConsumer(ComponentMetadata.class, componentMetadataConsumer);

        consumer = intent -> reportIntentToPlay(reporter, intent);

        eventBus.addConsumer(IntentToPlayEvent.class, consumer);
    }

    private void setMetadata(MediaMetadata2 metadata) {
        this.metadata = metadata;
    }

    private void setComponentMetadata(ComponentMetadata componentMetadata) {
        this.componentMetadata = componentMetadata;
    }

    private void reportIntentToPlay(AvStatsReporter reporter, IntentToPlayEvent intent) {
        ContentIdentity contentRef = metadata.getContentIdentifier();
        MediaMetadata2.MediaType mediaType = metadata.getMediaType();
        MediaMetadata2.AvType info = metadata.getAvType();

        List<AvStatsReporter.Parameter> components = new ArrayList<>();

        // The parameter array keeps the component order, and an empty component list sends an
        // empty array.
        for (ComponentInfo component : componentMetadata.getComponents()) {
            components.add(new AvStatsReporter.Parameter(component.getName(), component.getVersion()));
        }

        // toArray with a zero-length array allocates an array of the right size.
        reporter.trackIntentToPlay(contentRef, mediaType, info, components.toArray(new AvStatsReporter.Parameter[0]));
    }
}
