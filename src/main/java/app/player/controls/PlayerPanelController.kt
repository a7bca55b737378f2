/*
 * Builds the player's header, titles, controls and footer components from three sections of one
 * binding and exposes each one through its interface type. Section one feeds the titles view and,
 * through its footerPanel, the controls. Section two feeds the footer presenter and its
 * now-playing view.
 */
package app.player.controls

import app.ui.binding.ThreeSectionAltBinding

class PlayerPanelController(
    private val binding: ThreeSectionAltBinding,
    dragControl: DragControl,
    closeListener: (() -> Unit)?,
    onCastDialogOpenedCallback: () -> Unit
) {

    /**
     * The header is always created with StreamType.ONDEMAND, and closeListener may be null.
     */
    private val headerComponent = ShareButtonView(binding.sectionThree, closeListener, StreamType.ONDEMAND)
    private val coreComponent = PlayerTitlesView(binding.sectionOne)
    private val controlsComponent = PlayerControlsViewImpl(binding.sectionOne.footerPanel, dragControl)
    private val footerComponent = PlayerFooterPresenter(
        binding.sectionTwo,
        TrackNowPlayingViewImpl(binding.sectionTwo.footerPanel),
        onCastDialogOpenedCallback
    )

    val controls: OnDemandPlayerControls get() = controlsComponent

    val footer: CastControls get() = footerComponent

    val header: ShareButton get() = headerComponent

    val core: PlayerHeaderView get() = coreComponent
}
