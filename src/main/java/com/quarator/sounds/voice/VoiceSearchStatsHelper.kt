package com.quarator.sounds.voice

/**
 * Stats of the older voice search; the resolver takes it but records nothing through it.
 */
class VoiceSearchStatsHelper
