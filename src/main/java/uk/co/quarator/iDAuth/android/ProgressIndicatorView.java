package uk.co.quarator.iDAuth.android;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Horizontal bar showing how far a page has loaded, from 0 to 100.
 */
public class ProgressIndicatorView extends ProgressBar {

    public ProgressIndicatorView(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
