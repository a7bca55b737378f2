/*
 * Events a state reacts to, often by replacing the machine's state.
 */
package app.playback6

interface PlaybackState {
    fun onStart()
    fun onStop()
    fun onRestart()
    fun onEnd()
}
