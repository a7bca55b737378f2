/*
 * Sits between callers and another ListenerHub, so that the delegate never holds a caller's
 * listener strongly. Each add method wraps the listener in a WeakReference, registers a forwarding
 * wrapper with the delegate, and records the listener-to-wrapper pair in a WeakHashMap. The remove
 * methods look the wrapper up there and pass it to the delegate, so a listener must be added
 * before it can be removed. When the delegate fires, the wrapper reads the reference again at
 * delivery time, so a listener that has been garbage collected is skipped silently.
 */
package uk.co.quarator.smpan;

import app.metrics.MediaEncodingInfo;
import app.metrics.MediaProgress;
import media.error.MediaError;
import media.metadata.MediaMetadata2;
import player.events.ProgressListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * This forwarder will wrap listeners in weak references.
 * Calls are issued using the specified {@link Executor}, except
 * {@link ErrorStateListener#onRecovered()}, which is forwarded directly.
 */
public class WeakListenerForwarder implements ListenerHub {

    /**
     * Every map is keyed weakly by the caller's listener and holds its wrapper as the value.
     * Because the wrapper keeps only a WeakReference to that listener, the value does not pin the
     * key, and the entry vanishes once the listener is collected.
     */
    private Map<ProgressListener, ProgressListener> progressListeners = new WeakHashMap<>();
    private Map<StoppingListener, StoppingListener> stoppingListeners = new WeakHashMap<>();
    private Map<PlayingListener, PlayingListener> playingListeners = new WeakHashMap<>();
    private Map<PausedListener, PausedListener> pausedListeners = new WeakHashMap<>();
    private Map<EndedListener, EndedListener> endedListeners = new WeakHashMap<>();
    private Map<MetadataListener, MetadataListener> metadataListeners = new WeakHashMap<>();
    private Map<LoadingListener, LoadingListener> loadingListeners = new WeakHashMap<>();
    private Map<SubtitlesStatusListener, SubtitlesStatusListener> subtitlesListeners = new WeakHashMap<>();
    private Map<MediaEncodingListener, MediaEncodingListener> mediaEncodingListeners = new WeakHashMap<>();
    private Map<UnpreparedListener, UnpreparedListener> unpreparedListeners = new WeakHashMap<>();
    private Map<ErrorStateListener, ErrorStateListener> errorStateListeners = new WeakHashMap<>();
    /**
     * Receives only the wrappers built here, never the callers' own listeners.
     */
    private ListenerHub delegate;
    /**
     * Runs every deferred delivery, so callbacks reach listeners in whatever order and on whatever
     * thread this executor runs its tasks.
     */
    private Executor executor;

    /**
     * Neither argument is checked; the delegate and executor are used as given for the forwarder's
     * lifetime.
     */
    public WeakListenerForwarder(ListenerHub delegate, Executor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    /**
     * Lambda counterpart of the inline Runnables below: the task carries only the reference and
     * the metadata to the executor.
     */
    private void postMetadata(final WeakReference<MetadataListener> listenerRef, final MediaMetadata2 metadata) {
        executor.execute(() -> dispatchMetadata(listenerRef, metadata));
    }

    /**
     * Static, so the task uses nothing from the forwarder beyond its two arguments. The reference
     * is read when the task runs, not when the event arrived.
     */
    private static void dispatchMetadata(WeakReference<MetadataListener> listenerRef, MediaMetadata2 metadata) {
        MetadataListener listener = listenerRef.get();
        if (listener != null) {
            listener.onMetadata(metadata);
        }
    }

    @Override
    public void addEndedListener(final EndedListener endedListener) {
        // A strong reference here would let the wrapper, held as a map value, keep its own key
        // alive, and the WeakHashMap would then never drop the entry.
        final WeakReference<EndedListener> listenerRef = new WeakReference<>(endedListener);

        EndedListener forwardingListener = new EndedListener() {
            @Override
            public void onEnded() {
                // The event is only queued here. If the listener is collected between the
                // delegate's call and the task running, the task does nothing.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        EndedListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onEnded();
                        }
                    }
                });
            }
        };

        // The wrapper is registered before it is recorded. Adding the same listener twice
        // registers two wrappers with the delegate, but the map keeps only the later one, so
        // removal reaches that one alone.
        delegate.addEndedListener(forwardingListener);
        endedListeners.put(endedListener, forwardingListener);
    }

    @Override
    public void addErrorStateListener(final ErrorStateListener errorStateListener) {
        final WeakReference<ErrorStateListener> listenerRef = new WeakReference<>(errorStateListener);

        ErrorStateListener forwardingListener = new ErrorStateListener() {
            @Override
            public void onRecovered() {
                // Runs on whatever thread the delegate calls from, with the same check for a
                // collected listener as the queued callbacks.
                ErrorStateListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onRecovered();
                }
            }

            @Override
            public void onError(final MediaError error) {

                // The error object is captured and delivered later, when the executor runs the
                // task.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the listener was collected, and the error is
                        // dropped.
                        ErrorStateListener listener = listenerRef.get();
                        if(listener != null){
                            listener.onError(error);
                        }
                    }
                });

            }
        };

        // After the listener is collected, this wrapper stays registered with the delegate and
        // does nothing on each event.
        delegate.addErrorStateListener(forwardingListener);
        errorStateListeners.put(errorStateListener, forwardingListener);
    }

    @Override
    public void addLoadingListener(final LoadingListener loadingListener) {
        final WeakReference<LoadingListener> listenerRef = new WeakReference<>(loadingListener);

        // Both callbacks share one reference, and each queues a separate task, so start and finish
        // arrive in executor order.
        LoadingListener forwardingListener = new LoadingListener() {
            @Override
            public void onLoadingStarted() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoadingListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onLoadingStarted();
                        }
                    }
                });
            }

            @Override
            public void onLoadingFinished() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoadingListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onLoadingFinished();
                        }
                    }
                });
            }
        };

        delegate.addLoadingListener(forwardingListener);
        loadingListeners.put(loadingListener, forwardingListener);
    }

    @Override
    public void addMediaEncodingListener(final MediaEncodingListener mediaEncoding) {
        final WeakReference<MediaEncodingListener> listenerRef = new WeakReference<>(mediaEncoding);

        // Queues the MediaEncodingInfo with the task, so the listener gets the same object the
        // delegate passed in.
        MediaEncodingListener forwardingListener = new MediaEncodingListener() {
            @Override
            public void onMediaEncodingInfo(final MediaEncodingInfo mediaEncodingInfo) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaEncodingListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onMediaEncodingInfo(mediaEncodingInfo);
                        }
                    }
                });

            }
        };

        delegate.addMediaEncodingListener(forwardingListener);
        mediaEncodingListeners.put(mediaEncoding, forwardingListener);
    }

    @Override
    public void addMetadataListener(final MetadataListener metadataListener) {
        final WeakReference<MetadataListener> listenerRef = new WeakReference<>(metadataListener);

        // Uses postMetadata instead of an inline Runnable, with the same weak, queued delivery as
        // the other listener types.
        MetadataListener forwardingListener = metadata -> postMetadata(listenerRef, metadata);

        delegate.addMetadataListener(forwardingListener);
        metadataListeners.put(metadataListener, forwardingListener);
    }

    @Override
    public void addPausedListener(final PausedListener pausedListener) {
        final WeakReference<PausedListener> listenerRef = new WeakReference<>(pausedListener);

        // Same single-callback pattern: queue the pause, then check the reference when the task
        // runs.
        PausedListener forwardingListener = new PausedListener() {
            @Override
            public void onPaused() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PausedListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onPaused();
                        }
                    }
                });
            }
        };

        delegate.addPausedListener(forwardingListener);
        pausedListeners.put(pausedListener, forwardingListener);
    }

    @Override
    public void addPlayingListener(final PlayingListener playingListener) {
        final WeakReference<PlayingListener> listenerRef = new WeakReference<>(playingListener);

        // onPlaying and onPlayingStopped are queued independently; any task that runs after the
        // listener is collected does nothing.
        PlayingListener forwardingListener = new PlayingListener() {
            @Override
            public void onPlaying() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PlayingListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onPlaying();
                        }
                    }
                });
            }

            @Override
            public void onPlayingStopped() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PlayingListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onPlayingStopped();
                        }
                    }
                });
            }
        };

        delegate.addPlayingListener(forwardingListener);
        playingListeners.put(playingListener, forwardingListener);
    }

    @Override
    public void addProgressListener(final ProgressListener progressListener) {
        final WeakReference<ProgressListener> listenerRef = new WeakReference<>(progressListener);
        // Each progress event becomes its own executor task, carrying that MediaProgress value.
        ProgressListener forwardingListener = new ProgressListener() {
            @Override
            public void onProgress(final MediaProgress mediaProgress) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ProgressListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onProgress(mediaProgress);
                        }
                    }
                });
            }
        };

        delegate.addProgressListener(forwardingListener);
        progressListeners.put(progressListener, forwardingListener);
    }

    @Override
    public void addStoppingListener(final StoppingListener stoppingListener) {
        final WeakReference<StoppingListener> listenerRef = new WeakReference<>(stoppingListener);

        // Same single-callback pattern as the paused wrapper.
        StoppingListener forwardingListener = new StoppingListener() {
            @Override
            public void onStopping() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        StoppingListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onStopping();
                        }
                    }
                });
            }
        };

        delegate.addStoppingListener(forwardingListener);
        stoppingListeners.put(stoppingListener, forwardingListener);
    }

    @Override
    public void addSubtitlesStatusListener(final SubtitlesStatusListener subtitlesStatusListener) {
        final WeakReference<SubtitlesStatusListener> listenerRef = new WeakReference<>(subtitlesStatusListener);

        // All four subtitle callbacks forward through the same reference. Each queues its own
        // task, so the available, unavailable, enabled and disabled events reach the listener in
        // executor order.
        SubtitlesStatusListener forwardingListener = new SubtitlesStatusListener() {
            @Override
            public void onSubtitlesAvailable() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SubtitlesStatusListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onSubtitlesAvailable();
                        }
                    }
                });
            }

            @Override
            public void onSubtitlesUnavailable() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SubtitlesStatusListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onSubtitlesUnavailable();
                        }
                    }
                });
            }

            @Override
            public void onSubtitlesEnabled() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SubtitlesStatusListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onSubtitlesEnabled();
                        }
                    }
                });
            }

            @Override
            public void onSubtitlesDisabled() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SubtitlesStatusListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onSubtitlesDisabled();
                        }
                    }
                });
            }
        };

        delegate.addSubtitlesStatusListener(forwardingListener);
        subtitlesListeners.put(subtitlesStatusListener, forwardingListener);
    }

    @Override
    public void addUnpreparedListener(final UnpreparedListener unpreparedListener) {
        final WeakReference<UnpreparedListener> listenerRef = new WeakReference<>(unpreparedListener);

        // Same single-callback pattern; the wrapper is recorded in unpreparedListeners for later
        // lookup.
        UnpreparedListener forwardingListener = new UnpreparedListener() {
            @Override
            public void onUnprepared() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UnpreparedListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onUnprepared();
                        }
                    }
                });
            }
        };

        delegate.addUnpreparedListener(forwardingListener);
        unpreparedListeners.put(unpreparedListener, forwardingListener);
    }

    @Override
    public void removeEndedListener(EndedListener endedListener) {
        // Looks up the wrapper made by the add call. For a listener never added, or already
        // collected, the map gives null, and null is what the delegate receives. The map entry is
        // left in place and clears only when the listener is collected.
        delegate.removeEndedListener(endedListeners.get(endedListener));
    }

    @Override
    public void removeErrorStateListener(ErrorStateListener errorStateListener) {
        // Same lookup as removeEndedListener, against errorStateListeners; the delegate gets the
        // wrapper, not the caller's listener.
        delegate.removeErrorStateListener(errorStateListeners.get(errorStateListener));
    }

    @Override
    public void removeLoadingListener(LoadingListener loadingListener) {
        // Uses the loadingListeners map filled by addLoadingListener.
        delegate.removeLoadingListener(loadingListeners.get(loadingListener));
    }

    @Override
    public void removeMediaEncodingListener(MediaEncodingListener mediaEncodingListener) {
        // Removal stops further events from the delegate, but tasks already queued on the executor
        // still run and deliver if the listener is alive.
        delegate.removeMediaEncodingListener(mediaEncodingListeners.get(mediaEncodingListener));
    }

    @Override
    public void removeMetadataListener(MetadataListener metadataListener) {
        // Removes the wrapper that forwards through postMetadata.
        delegate.removeMetadataListener(metadataListeners.get(metadataListener));
    }

    @Override
    public void removePausedListener(PausedListener pausedListener) {
        // Looks up in pausedListeners, filled by addPausedListener.
        delegate.removePausedListener(pausedListeners.get(pausedListener));
    }

    @Override
    public void removePlayingListener(PlayingListener playingListener) {
        // Looks up in playingListeners, filled by addPlayingListener.
        delegate.removePlayingListener(playingListeners.get(playingListener));
    }

    @Override
    public void removeProgressListener(ProgressListener progressListener) {
        // Looks up in progressListeners, filled by addProgressListener.
        delegate.removeProgressListener(progressListeners.get(progressListener));
    }

    @Override
    public void removeSubtitleStatusListener(SubtitlesStatusListener subtitlesStatusListener) {
        // Looks up in subtitlesListeners, filled by addSubtitlesStatusListener.
        delegate.removeSubtitleStatusListener(subtitlesListeners.get(subtitlesStatusListener));
    }

}
