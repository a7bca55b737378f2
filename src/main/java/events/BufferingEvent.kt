package events

import app.metrics.MediaProgress

/**
 * Carries the media progress the playing state reports while it plays and buffers.
 */
class BufferingEvent(val progress: MediaProgress)
