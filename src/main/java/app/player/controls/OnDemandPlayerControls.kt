/*
 * Extends the shared player controls with on-demand operations: listeners, titles, controls, and
 * progress and buffer updates measured in seconds.
 */
package app.player.controls

interface OnDemandPlayerControls : PlayerControls {
    fun setOnDemandMoreInfoListener(onClickListener: () -> Unit)
    fun setOnDemandShareListener(onClickListener: () -> Unit)
    fun hideOnDemandLoading()
    fun showOnDemandTitle()
    fun updateOnDemandProgress(progressInSeconds: Int, durationInSeconds: Int)
    fun showOnDemandControls()
    fun hideOnDemandControls()
    fun updateOnDemandBuffer(progressInSeconds: Int, progressPct: Int)
}
