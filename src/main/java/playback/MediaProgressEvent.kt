package playback

import uk.co.quarator.smpan.PlaybackInfo

/**
 * Announced with the decoder's progress as playback resumes.
 */
class MediaProgressEvent(val playbackInfo: PlaybackInfo)
