package com.quarator.sounds.messaging.messages

import app.message.core.Message
import com.quarator.sounds.rms.tracks.Track

/**
 * Asks the episode detail page to show the options for a track of its track list.
 */
data class ShowTrackOptionsMessage(val track: Track) : Message
