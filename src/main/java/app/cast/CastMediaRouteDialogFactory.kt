/*
 * Supplies the media route button with custom chooser and controller dialog fragments, and reports
 * each chooser opening through the injected callback.
 */
package app.cast

import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory

internal class CastMediaRouteDialogFactory(
	private val onChooserDialogOpenedStatsCallback: () -> Unit
) : MediaRouteDialogFactory() {

	override public fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
		// Runs before the fragment is returned, once for every chooser that is created.
		onChooserDialogOpenedStatsCallback()
		return ChooserDialogFactory()
	}

	override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment {
		return ControllerDialogFactory()
	}
}
