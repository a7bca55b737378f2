package listeners

import kotlin.time.Duration

/**
 * How often live listening data is sent, and how long a send may take.
 */
interface PlaybackUserEventIntervalProvider {
  fun getLiveListeningDataInterval(): Duration

  fun getLiveListeningDataTimeout(): Duration
}
