package uk.co.quarator.iDAuth.android;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Horizontal bar showing how far the sign-in page has loaded.
 */
public class ProgressIndicatorView extends ProgressBar {

    public ProgressIndicatorView(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }
}
