package com.quarator.sounds.voice

import com.quarator.sounds.rms.displayable.PlayableDefinition

/**
 * The playable that a search candidate stands for.
 */
class PlayableCandidate(val definition: PlayableDefinition)
