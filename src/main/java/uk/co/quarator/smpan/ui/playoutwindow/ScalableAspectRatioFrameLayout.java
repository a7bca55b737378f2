package uk.co.quarator.smpan.ui.playoutwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that forces its measured size to a width/height ratio, either fitting inside or cropping
 * to fill the height.
 */
public class ScalableAspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio = AndroidPlayoutWindow.ASPECT_RATIO_16_9;
    private PlaybackMode scaleType = PlaybackMode.PLAYBACK_MODE_CENTER_FIT;

    public ScalableAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // The super method will decide which of widthMeasureSpec or
        // heightMeasureSpec it's going to use, or whether it's going to use
        // both, and will probably measure itself to be way too large.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A ratio of 0 keeps the size the parent chose.
        if (aspectRatio == 0) {
            // Ignore aspect ratio
            return;
        }

        // Now measuredWidth and measuredHeight are how big this view has
        // decided it wants to be.
        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();

        // If measuredHeight is 0 this float division gives infinity or NaN rather than throwing.
        final float containerAspectRatio = (float) measuredWidth
                / measuredHeight;

        // Compute simple difference between our aspect ratio and the aspect
        // ratio of our measured dimensions.
        final float difference = (aspectRatio / containerAspectRatio) - 1;

        // By definition, viewAspectRatio= measuredWidth / measuredHeight.
        //
        // Solving for measuredWidth, we get
        // measuredWidth = viewAspectRatio * measuredHeight.
        //
        // Solving for measuredHeight, we get
        // measuredHeight = measuredWidth / viewAspectRatio.

        if (Math.abs(difference) > 0.01f) {

            // Ratios within 1% of the container are left alone, which avoids re-measuring for
            // rounding noise.
            int newWidth;
            int newHeight;

            if (difference > 0) {
                // viewAspectRatio is too big. Keep the measuredWidth and make
                // the measuredHeight smaller.

                newWidth = measuredWidth;
                // For example, a 1000x1000 container with ratio 2 gives 1000x500. Casting to int
                // truncates.
                newHeight = (int) (measuredWidth / aspectRatio);
            } else {
                // viewAspectRatio is too small. Keep the measuredHeight and make
                // the measuredWidth smaller.

                newHeight = measuredHeight;
                // For example, a 1000x400 container with ratio 2 gives 800x400.
                newWidth = (int) (measuredHeight * aspectRatio);
            }

            if (scaleType == PlaybackMode.PLAYBACK_MODE_CENTER_CROP) {
                // Scales the box up until it fills the measured height. Ratio 2 in 1000x1000
                // becomes 2000x1000, wider than the container. In the height-kept branch the scale
                // is always 1.
                final float scale = (float) measuredHeight / newHeight;
                newHeight = (int) (newHeight * scale);
                newWidth = (int) (newWidth * scale);
            }

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(newWidth,
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight,
                            MeasureSpec.EXACTLY));
        }
    }

    /**
     * Exact float comparison. Only a real change triggers a layout pass.
     */
    public void setAspectRatio(float newAspectRatio) {
        if (aspectRatio != newAspectRatio) {
            aspectRatio = newAspectRatio;
            requestLayout();
        }
    }

    public void setScaleType(PlaybackMode newScaleType) {
        if (scaleType != newScaleType) {
            this.scaleType = newScaleType;
            requestLayout();
        }
    }


}
