/*
 * Binds a label, two text views and an OnwardJourneyButton inside a ConstraintLayout root. bind
 * resolves label_text_2, subtitle_text_2, caption_text and journey_button in that order, stopping
 * at the first absent one and throwing a NullPointerException with its resource name. When all
 * four exist, it casts the root and builds the binding, whose root getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.widget.OnwardJourneyButton;

public final class OnwardJourneyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * The view under journey_button must be an OnwardJourneyButton or a subclass, otherwise the
   * typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final OnwardJourneyButton onwardButton;

  private OnwardJourneyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelText,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull OnwardJourneyButton onwardButton) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.onwardButton = onwardButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnwardJourneyBinding bind(@NonNull View rootView) {
    // Any failed lookup leaves the block so the missing ID can be reported.
    int id;
    missingId: {
      id = R.id.label_text_2;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // ConstraintTextPairBinding reads this same ID into its firstText field.
      id = R.id.subtitle_text_2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.journey_button;
      OnwardJourneyButton onwardButton = ViewBindings.findChildViewById(rootView, id);
      if (onwardButton == null) {
        break missingId;
      }

      // The cast runs only once all four children exist, so a wrong root type is reported as
      // ClassCastException, not as a missing view.
      return new OnwardJourneyBinding((ConstraintLayout) rootView, labelText, titleText,
          subtitleText, onwardButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
