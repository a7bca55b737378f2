/*
 * An embedded placeholder view that inflates the placeholder layout into itself and shows or hides
 * a holding image. It can also set its height from a width-to-height aspect ratio. Clicks anywhere
 * on the view go to each ComponentProvider in the listeners list, in list order. Detaching from
 * the window releases the PlaceholderController created during inflation.
 */
package uk.co.quarator.smpan.ui.placeholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import media.player.resources.R;
import uk.co.quarator.smpan.presentation.ComponentProvider;
import uk.co.quarator.smpan.ui.playoutwindow.PlaybackActions;

public final class AndroidEmbeddedPlayoutWindow extends FrameLayout implements PlaybackActions {

    private ImageView holdingImageView;
    private PlaceholderController placeholderController;
    /**
     * Width divided by height; the default of 0 leaves measurement to the normal layout.
     */
    private float aspectRatio;
    private TextView durationView;

    private List<ComponentProvider> listeners = new ArrayList<>();

    public AndroidEmbeddedPlayoutWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors call initView, so the layout and click forwarding exist whichever
        // constructor the framework uses.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.smp_placeholder, this);

        ImageView playButtonView = (ImageView) view.findViewById(R.id.smp_placeholder_play_button);
        ImageView defaultImageView = (ImageView) view.findViewById(R.id.smp_default_placeholder_image);
        holdingImageView = (ImageView) view.findViewById(R.id.smp_placeholder_image);
        TextView guidanceMessage = (TextView) view.findViewById(R.id.smp_placeholder_guidance_message);
        durationView = (TextView) view.findViewById(R.id.smp_placeholder_play_button_duration);
        FrameLayout contentFrame = (FrameLayout) view.findViewById(R.id.smp_embedded_playout_container);

        placeholderController = new PlaceholderController(getContext());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ComponentProvider listener : listeners) {
                    listener.onClicked();
                }
            }
        });
    }

    @Override
    public void showHoldingImage() {
        holdingImageView.setVisibility(VISIBLE);
    }

    @Override
    public void hideHoldingImage() {
        holdingImageView.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the controller built in initView when the view leaves its window.
        placeholderController.release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures normally; the second pass below runs only when a ratio is set
        // and it differs from the measure-spec ratio by more than 1%.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio != 0) {
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            float originalRatio = (float) originalWidth / originalHeight;

            // For example, a width of 1000 and a height of 600 give 1.667; a ratio of 1.778
            // differs by about 6.7%, so the height becomes 1000 / 1.778 = 562 after truncation. A
            // zero height spec makes originalRatio infinite, so this check always passes.
            if (Math.abs(aspectRatio / originalRatio - 1) > 0.01f) {
                float newHeight = originalWidth / aspectRatio;
                super.onMeasure(MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) newHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    public void setAspectRatio(float aspectRatio) {
        // Skips layout and redraw when the value is unchanged; otherwise requestLayout runs
        // onMeasure again with the new ratio.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
            invalidate();
        }
    }

    public void setDurationAccessibility(String durationAccessibilityText) {
        durationView.setContentDescription(durationAccessibilityText);
    }

    @Override
    public void setHoldingImage(Bitmap holdingImage) {
        holdingImageView.setImageBitmap(holdingImage);
    }

    public AndroidEmbeddedPlayoutWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
