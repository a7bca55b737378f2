package uk.co.quarator.smpan.ui.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer of the playout window that holds the subtitles; shown while subtitles are on.
 */
public class SubtitlesHolder extends FrameLayout {

    public SubtitlesHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
