/*
 * Layout holding one ProgressIndicatorView, built in code at construction and pinned to its bottom
 * edge. setProgress forwards values to it.
 */
package uk.co.quarator.iDAuth.authorisationUi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import uk.co.quarator.iDAuth.android.ProgressIndicatorView;

public class ProgressIndicatorScreen extends RelativeLayout {
    private ProgressIndicatorView progressIndicator;

    public ProgressIndicatorScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setProgress(int progress) {
        this.progressIndicator.setProgress(progress);
    }

    private void initView() {
        Context context = getContext();
        this.progressIndicator = new ProgressIndicatorView(context);
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        LayoutParams progressIndicatorLayoutParams = new LayoutParams(-1, -2);
        // Rule 12 is ALIGN_PARENT_BOTTOM and -1 is TRUE, so the indicator sits on the bottom edge.
        progressIndicatorLayoutParams.addRule(12, -1);
        this.progressIndicator.setLayoutParams(progressIndicatorLayoutParams);
        addView(this.progressIndicator);
    }
}
