// Stand-in for ExoPlayer 1's com.google.android.exoplayer.text.SubtitleLayout (ExoPlayer 1 is not served by
// Maven Central): a view that draws the current cues' text, centred, one line each, above its bottom edge.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Cue> cues = new ArrayList<>();

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // This stub starts at a fixed 16sp, while ExoPlayer's layout starts with a text size that
        // is a fraction of the view's height.
        setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues == null ? new ArrayList<>() : new ArrayList<>(cues);
        invalidate();
    }

    public void setFixedTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    /**
     * Each cue is drawn as one unwrapped white line with no background, not wrapped and placed by
     * the caption style as ExoPlayer does.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float lineHeight = paint.getFontSpacing();
        float y = getHeight() - getPaddingBottom() - lineHeight * (cues.size() - 1) - paint.descent();
        for (Cue cue : cues) {
            if (cue.text != null) canvas.drawText(cue.text.toString(), getWidth() / 2f, y, paint);
            y += lineHeight;
        }
    }
}
