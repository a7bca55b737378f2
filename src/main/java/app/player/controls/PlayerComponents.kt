/*
 * Builds the four player sections from one ThreeSectionGuidelineBinding: the header from
 * sectionThree, artwork and controls from playerCore, and the footer from sectionTwo. Each is
 * created once in init and exposed as a read-only property, and the caller's callbacks and
 * DragControl are passed through.
 */
package app.player.controls

import app.ui.binding.ThreeSectionGuidelineBinding

class PlayerComponents(
    private val binding: ThreeSectionGuidelineBinding,
    dragControl: DragControl,
    closeListener: (() -> Unit)?,
    onCastDialogOpenedCallback: () -> Unit
) {
    val header: ShareButton
    val artwork: PlayerHeaderView
    val controls: LivePlayerControls
    val footer: CastControls

    init {
        header = ShareButtonView(binding.sectionThree, closeListener, StreamType.LIVE)
        artwork = PlayerArtworkPresenter(binding.playerCore, binding.root.resources)
        controls = PlayerControlsView(binding.playerCore.playerBinding, dragControl)
        footer = CastControlsView(
            binding.sectionTwo,
            TrackNowPlayingViewImpl(binding.sectionTwo.footerPanel),
            onCastDialogOpenedCallback
        )
    }
}
