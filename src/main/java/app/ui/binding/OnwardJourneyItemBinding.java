/*
 * Binds the onward_journey_item layout: a LinearLayout root with title, subtitle and caption text
 * views and a custom journey button. inflate creates the tree and calls bind, which looks up the
 * four children in that order and throws a NullPointerException naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.widget.OnwardJourneyButton;

public final class OnwardJourneyItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final OnwardJourneyButton journeyButton;

  private OnwardJourneyItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView captionText,
      @NonNull OnwardJourneyButton journeyButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.journeyButton = journeyButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnwardJourneyItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater only borrows parent for layout params. Attaching
    // happens once, below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.onward_journey_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnwardJourneyItemBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.title_text_2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_2;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.caption_text;
      // captionText is required like the others, so a layout without the caption_text view fails
      // binding.
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.journey_button;
      // The assignment casts to OnwardJourneyButton, so another view type under this id throws
      // ClassCastException instead of being reported missing.
      OnwardJourneyButton journeyButton = ViewBindings.findChildViewById(rootView, id);
      if (journeyButton == null) {
        break missingId;
      }

      return new OnwardJourneyItemBinding((LinearLayout) rootView, titleText, subtitleText,
          captionText, journeyButton);
    }
    // Example: if only journey_button is absent, the first three lookups succeed, id ends as
    // R.id.journey_button, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
