/*
 * Sealed errors for voice search queries. Each of the three singletons has no cause and no extra
 * data.
 */
package com.quarator.sounds.voicequerysearch.utils

sealed class VoiceSearchQueryError(cause: Throwable? = null) : Exception(cause) {
  object NullPlayablesError: VoiceSearchQueryError()
  object NullStationsError: VoiceSearchQueryError()
  object NoMatchingCandidateError: VoiceSearchQueryError()
}
