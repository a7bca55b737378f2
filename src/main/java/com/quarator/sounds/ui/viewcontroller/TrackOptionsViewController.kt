/*
 * Fills a popup menu for a track. The constructor sets a header from the view model's track. When
 * the track has commercial service URIs, it also adds one item per service, whose action hands
 * that service's uri to launchExternalServiceCallback. Nothing is kept after construction.
 */
package com.quarator.sounds.ui.viewcontroller

import android.content.res.Resources
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuHeader
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItem
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItemType
import com.quarator.sounds.ui.viewmodel.TrackOptionsViewModel

class TrackOptionsViewController(
    popupOptionsMenuViewController: PopupOptionsMenuPresenter,
    viewModel: TrackOptionsViewModel,
    resources: Resources,
    launchExternalServiceCallback: (String) -> Unit
) {
    init {
        val trackTitle = viewModel.track?.artistName
        val artist = viewModel.track?.trackName
        val openInString = resources.getString(R.string.commercial_links_open_track_in)
        // If artist is null, the string template writes it as the text null, followed by a space
        // and the open-in string.
        val contentDescription = "$artist " + resources.getString(R.string.commercial_links_open_track_in)
        popupOptionsMenuViewController
            .setHeader(PopupOptionMenuHeader(
                title = trackTitle,
                subheading = artist,
                overlayText = openInString,
                accessibilityLongTitle = contentDescription
            ))
        // items is null when there is no track or no URI list; then setItems is skipped and only
        // the header is set. An empty list is still passed to setItems.
        val items = viewModel.track?.commercialServiceUris?.map {
            PopupOptionMenuItem(
                PopupOptionMenuItemType.DEFAULT,
                title = it.label,
                action = { launchExternalServiceCallback(it.uri) },
                icon = null,
                subtitle = resources.getString(R.string.track_options_commercial_service_prefix, it.label))
        }
        if (items != null) {
            popupOptionsMenuViewController.setItems(items)
        }
    }
}
