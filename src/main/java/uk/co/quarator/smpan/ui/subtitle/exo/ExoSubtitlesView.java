/*
 * Abstract FrameLayout base for subtitle views that receive ExoPlayer text cues through setCues.
 * Its three constructors match the standard view constructors, so subclasses can be built in code
 * or inflated from XML.
 */
package uk.co.quarator.smpan.ui.subtitle.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer.text.Cue;

import java.util.List;

public abstract class ExoSubtitlesView extends FrameLayout {
    public ExoSubtitlesView(Context context) {
        super(context);
    }

    public ExoSubtitlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoSubtitlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setCues(List<Cue> cues);
}
