/*
 * Declares the controls common to live and on-demand players: play state and toggling, titles and
 * subtitles, more-info and share actions, seek listeners, the playback position, and the loading,
 * error and reset states.
 */
package app.player.controls

interface PlayerControls {
    fun setPlayClickListener(onClickListener: () -> Unit)
    fun isPlaying(): Boolean
    fun togglePlayback()

    fun showPlayerTitle()
    fun setPrimaryTitle(primaryTitle: String)
    fun setSecondaryTitle(primaryTitle: String)
    fun setPlayerTitle(primaryTitle: String?)
    fun showPlayerSubtitle()
    fun hidePlayerSubtitle()
    fun showPlayerMoreInfo()
    fun hidePlayerMoreInfo()
    fun setPlayerListener(listener: () -> Unit)

    fun showPlayerControls()
    fun setSeekDragListener(onSeekDragListener: (progress: Int) -> Unit)
    /**
     * The end-of-seek listener gets the maximum as well as the progress, so callers can work out a
     * fraction; the drag listener gets only the progress.
     */
    fun setSeekEndListener(onSeekEndedListener: (progress: Int, max: Int) -> Unit)
    fun getPlaybackPosition(): Int
    fun hidePlayerControls()
    fun showPlayerLoading()
    fun hidePlayerLoading()
    fun showPlayerError()
    fun hidePlayerError()

    fun resetPlayerState()
    fun showPlayerShare()
    fun setPlayerShareListener(onClickListener: () -> Unit)
}
