/*
 * Extends the shared player controls with live-stream operations: showing and hiding live
 * controls, the seek bar, loading, titles and errors, and progress updates. Those updates take a
 * timestamp, a seek or playback amount and an availability amount, plus a flag for being at the
 * live edge.
 */
package app.player.controls

interface LivePlayerControls : PlayerControls {
    fun showLiveControls()
    fun hideLiveControls()
    fun showLiveSeekBar()
    fun hideLiveSeekBar()
    fun showLiveBadge()
    fun updateLiveProgress(timestamp: String, seekPercentage: Int, availabilityPercentage: Int)

    fun showLiveLoading()
    fun hideLiveLoading()

    fun updateLivePlayback(timestamp: String, playbackPercentage: Int, availabilityPercentage: Int, isAtLiveEdge: Boolean)
    fun setLivePrimaryTitle(primaryTitle: String)
    fun showLiveTitle()
    fun setLiveSecondaryTitle(primaryTitle: String)
    fun hideLiveTitle()
    fun setLiveMoreInfoListener(onClickListener: () -> Unit)
    fun setLiveShareListener(onClickListener: () -> Unit)
    fun showLiveError()
    fun hideLiveError()
}
