package app.home.modules

import android.view.View
import android.widget.ImageButton
import com.quarator.sounds.R

/**
 * A simple View wrapper that exposes root view and button
 */
class CellViewWrapper : CellView {
    val rootView: View
    val button: ImageButton

    constructor(rootView: View) {
        this.rootView = rootView
        // The root layout must contain buttonEntitlementReason. The lookup runs once, and a
        // missing view makes construction fail with a null error.
        button = rootView.findViewById(R.id.buttonEntitlementReason)
    }
}
