/*
 * Creates the controller dialog for a connected route with the app's controller theme, and
 * replaces its media control area with an empty view.
 */
package app.cast

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment

class ControllerDialogFactory() : MediaRouteControllerDialogFragment() {

	override fun onCreateControllerDialog(context: Context, savedInstanceState: Bundle?): MediaRouteControllerDialog {
		return object : MediaRouteControllerDialog(context, R.style.audio_cast_controller_dialog_theme) {
			override fun onCreateMediaControlView(savedInstanceState: Bundle?): View {
				// A plain View set to GONE takes no layout space, so the dialog has no media
				// control section.
				return View(context).apply { visibility = View.GONE }
			}
		}
	}
}
