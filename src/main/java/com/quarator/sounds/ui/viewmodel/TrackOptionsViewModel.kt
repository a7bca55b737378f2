package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.rms.tracks.Track

/**
 * Holds the track whose commercial links the track options menu offers; null until it is set.
 */
class TrackOptionsViewModel : ViewModel() {
    var track: Track? = null
}
