/*
 * Single-method contract for anything that can be told to pause.
 */
package app.playback9

interface Pausable {

    fun pause()
}
