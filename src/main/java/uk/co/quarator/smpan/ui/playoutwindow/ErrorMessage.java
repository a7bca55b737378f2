/*
 * Error panel and holding image for the playout window, inflated from error_message into this view
 * at construction. showError sets the message text, shows the panel and the holding image, and
 * stores the two actions that later button clicks call. hideError hides the panel and makes the
 * image invisible. The holding-image methods toggle and fill that same ImageView, so the error and
 * holding-image paths share its visibility.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarator.sounds.R;
import media.error.MediaError;
import listeners.OverlayListener;

public final class ErrorMessage extends RelativeLayout implements ErrorMessageScene, HoldingImageScene {
    private OverlayListener primaryAction;
    private OverlayListener secondaryAction;

    public ErrorMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButtonListeners();
    }

    private void setupButtonListeners() {
        // With this as root, inflate attaches the layout's views to this RelativeLayout and
        // returns this view, so both buttons exist as soon as the constructor ends.
        final View inflated = LayoutInflater.from(getContext()).inflate(R.layout.error_message, this);

        inflated.findViewById(R.id.primary_action_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // primaryAction is set only in showError, so this click relies on showError having
                // run first.
                primaryAction.onTriggered();
            }
        });

        inflated.findViewById(R.id.secondary_action_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null secondary action is allowed, and the click then does nothing.
                if (secondaryAction != null) {
                    secondaryAction.onTriggered();
                }
            }
        });
    }

    @Override
    public final void showError(MediaError info, OverlayListener primaryAction, OverlayListener secondaryAction) {
        final View view = findViewById(R.id.error_panel);
        final TextView textView = (TextView) view.findViewById(R.id.error_message_text);
        textView.setText(info.message());
        view.setVisibility(VISIBLE);

        // An error always shows the holding image as well, and hideError makes it invisible again.
        this.showHoldingImage();

        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    @Override
    public void hideError() {
        findViewById(R.id.error_panel).setVisibility(GONE);
        // INVISIBLE keeps the image's layout space, whereas hideHoldingImage uses GONE.
        findViewById(R.id.holding_image).setVisibility(INVISIBLE);
    }

    @Override
    public void showHoldingImage() {
        findViewById(R.id.holding_image).setVisibility(VISIBLE);
    }

    @Override
    public void hideHoldingImage() {
        findViewById(R.id.holding_image).setVisibility(GONE);
    }

    @Override
    public void setHoldingImage(Bitmap bitmap) {
        ((ImageView)findViewById(R.id.holding_image)).setImageBitmap(bitmap);
    }
}
