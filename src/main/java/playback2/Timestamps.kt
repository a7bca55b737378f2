package playback2

/**
 * A time in whole seconds on the app's side; epoch values count from the app's epoch.
 */
typealias SoundsTimestamp = Int

/**
 * A time in whole seconds as the player reports it; epoch values are SMP_SOUNDS_OFFSET ahead of
 * the app's.
 */
typealias SmpTimestamp = Int
