/*
 * Builds the route chooser dialog with the app's chooser theme; CastMediaRouteDialogFactory
 * returns a new instance each time the chooser opens.
 */
package app.cast

import android.content.Context
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment

class ChooserDialogFactory() : MediaRouteChooserDialogFragment() {

	override public fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog {
		return MediaRouteChooserDialog(context, R.style.audio_cast_chooser_dialog_theme)
	}
}
