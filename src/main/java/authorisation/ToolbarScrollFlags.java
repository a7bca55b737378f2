/*
 * Maps each toolbar scroll mode to a horizontal Gravity constant.
 */
package authorisation;

import android.view.Gravity;

import uk.co.quarator.iDAuth.authorisationUi.ToolbarScrollMode;

public final class ToolbarScrollFlags {

    private ToolbarScrollFlags() {
    }

    public static int toGravity(ToolbarScrollMode toolbarScrollMode) {
        // A null mode throws NullPointerException; any mode besides CENTER and END gives
        // Gravity.START.
        switch (toolbarScrollMode) {
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            case END:
                return Gravity.END;
            default:
                return Gravity.START;
        }
    }
}
