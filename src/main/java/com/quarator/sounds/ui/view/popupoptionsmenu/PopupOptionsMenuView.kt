package com.quarator.sounds.ui.view.popupoptionsmenu

import android.view.View

/**
 * The popup options menu laid out in rootView (header title and subtitle, container and list).
 */
class PopupOptionsMenuView(rootView: View) : ui.popupoptions.PopupOptionsMenuView(rootView)
