/*
 * Flat storage row for one programme's playback state: a string id, position and duration in whole
 * seconds, and a long update timestamp. Equality and hashing cover all four fields, so two rows
 * that differ only in timeUpdated are not equal.
 */
package playback.position

class PlaybackPositionDatabaseEntry(
        private val pid: String,
        private val positionSeconds: Int,
        private val timeUpdated: Long,
        private val durationSeconds: Int,
) {

  fun getDurationSeconds(): Int = durationSeconds

  fun getPid(): String = pid

  fun getPositionSeconds(): Int = positionSeconds

  fun getTimeUpdated(): Long = timeUpdated

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is PlaybackPositionDatabaseEntry) {
      return false
    }

    if (pid != other.pid) return false
    if (positionSeconds != other.positionSeconds) return false
    if (timeUpdated != other.timeUpdated) return false
    return durationSeconds == other.durationSeconds
  }

  /**
   * Folds the four field hashes with multiplier 31, in the order equals compares them.
   */
  override fun hashCode(): Int =
      31 * (31 * (31 * pid.hashCode() + positionSeconds.hashCode()) + timeUpdated.hashCode()) +
          durationSeconds.hashCode()

  override fun toString(): String =
      "PlaybackPositionDatabaseEntry(pid=$pid, positionSeconds=$positionSeconds, timeUpdated=$timeUpdated, " +
          "durationSeconds=$durationSeconds)"
}
