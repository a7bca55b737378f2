package app.tracking.factory;

import analytics.Media;
import analytics.MediaPositionClock;
import analytics.PlaybackHeartbeat;

import deps.DefaultDeps;

import streaming.MediaTracker;
import streaming.RequestSigner;

import tracking.EventDispatchListener;
import tracker.EventReporter;
import tracker.TrackerConfig;

/**
 * TrackerFactory creates tracker related classes,
 * such as MediaTracker
 */
public class TrackerFactory {

    /**
     * method to build a tracker
     *
     * @param dispatcher   for pushing
     * @param metadata     the media metadata
     * @param sourceUrl    used to create the session id
     * @param trackerTitle the tracker configuration
     * @param mediaLive    used to create the session id
     * @param automaticParentalClock whether a session id is added to the signer
     * @return MediaTracker
     */
    public MediaTracker createTracker(EventDispatchListener dispatcher, Media metadata, String sourceUrl,
                                  TrackerConfig trackerTitle, boolean mediaLive, boolean automaticParentalClock) {

        // Each tracker gets its own dependency set and signer, so two trackers from this factory
        // never share them.
        final DefaultDeps dependencies = new DefaultDeps();
        final RequestSigner async = new RequestSigner(dependencies);

        // The session id is set on the signer only when automaticParentalClock is true. Otherwise
        // the signer is passed on without one.
        if (automaticParentalClock) {
            final String sessionId = RequestSigner.createSessionId(sourceUrl, metadata, mediaLive);
            async.setSessionId(sessionId);
        }

        // A fresh clock for every tracker, so position state is never shared between trackers.
        final MediaPositionClock clock = new MediaPositionClock();
        final MediaTracker tracker = new MediaTracker(dispatcher, clock, metadata, trackerTitle, automaticParentalClock, async);
        return tracker;
    }

    /**
     * creates a heartbeat to push events
     *
     * @param dispatcher for pushing
     * @param metadata     the media metadata
     * @param reporter    the event reporter
     * @return PlaybackHeartbeat
     */
    public PlaybackHeartbeat createSink(EventDispatchListener dispatcher, Media metadata,
                                        EventReporter reporter) {
        // The heartbeat gets its own clock too. It does not share one with any tracker built here.
        final MediaPositionClock clock = new MediaPositionClock();
        final PlaybackHeartbeat sink = new PlaybackHeartbeat(dispatcher, clock, metadata, reporter);
        return sink;
    }
}
