/*
 * Subtitle view that inflates a layout holding an ExoPlayer SubtitleLayout and passes each list of
 * cues straight to it, with the text size fixed at construction.
 */
package uk.co.quarator.smpan.ui.subtitle.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;

import java.util.List;

import media.player.resources.R;

public final class ExoSubtitlesViewImpl extends ExoSubtitlesView {
    private SubtitleLayout subtitleLayout;

    public ExoSubtitlesViewImpl(Context context) {
        super(context);
        // Every constructor calls initLayout, so subtitleLayout is set before setCues can run.
        initLayout();
    }

    private void initLayout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.smp_subtitle_layout, this);
        // Looked up by id inside the layout just inflated; the cast requires that view to be a
        // SubtitleLayout.
        subtitleLayout = (SubtitleLayout) view.findViewById(R.id.smp_subtitles);
        // text size of 20 in unit 2 (scaled pixels)
        subtitleLayout.setFixedTextSize(2, 20.0F);
    }

    @Override
    public final void setCues(List<Cue> cues) {
        // Passes the list unchanged; SubtitleLayout draws the cues.
        subtitleLayout.setCues(cues);
    }

    public ExoSubtitlesViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ExoSubtitlesViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }
}
