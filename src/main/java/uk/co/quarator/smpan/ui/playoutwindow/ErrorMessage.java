package uk.co.quarator.smpan.ui.playoutwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import media.error.MediaError;
import listeners.OverlayListener;
import resources.LayoutIds;
import resources.ViewIds;

/**
 * Error panel plus holding image. It inflates its own layout in the constructor, so its children
 * exist as soon as it is built.
 */
public final class ErrorMessage extends RelativeLayout implements ErrorMessageScene, HoldingImageScene {
    private OverlayListener primaryAction;
    private OverlayListener secondaryAction;

    public ErrorMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButtonListeners();
    }

    private void setupButtonListeners() {
        // Passing this as root attaches the inflated children directly to this view.
        final View inflated = LayoutInflater.from(getContext()).inflate(LayoutIds.error_message, this);

        inflated.findViewById(ViewIds.primary_action_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryAction.onTriggered();
            }
        });

        inflated.findViewById(ViewIds.secondary_action_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null secondary action is allowed; the button then does nothing.
                if (secondaryAction != null) {
                    secondaryAction.onTriggered();
                }
            }
        });
    }

    @Override
    public final void showError(MediaError info, OverlayListener primaryAction, OverlayListener secondaryAction) {
        final View view = findViewById(ViewIds.error_panel);
        final TextView textView = (TextView) view.findViewById(ViewIds.error_message_text);
        textView.setText(info.message());
        view.setVisibility(VISIBLE);

        // The holding image is shown behind every error.
        this.showHoldingImage();

        // Actions are replaced on each showError, so the buttons always trigger the actions from
        // the latest call.
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    @Override
    public void hideError() {
        findViewById(ViewIds.error_panel).setVisibility(GONE);
        // INVISIBLE keeps the image's layout space, whereas hideHoldingImage uses GONE and frees
        // it.
        findViewById(ViewIds.holding_image).setVisibility(INVISIBLE);
    }

    @Override
    public void showHoldingImage() {
        findViewById(ViewIds.holding_image).setVisibility(VISIBLE);
    }

    @Override
    public void hideHoldingImage() {
        findViewById(ViewIds.holding_image).setVisibility(GONE);
    }

    @Override
    public void setHoldingImage(Bitmap bitmap) {
        ((ImageView)findViewById(ViewIds.holding_image)).setImageBitmap(bitmap);
    }
}
