/*
 * Binds two TextViews, found under subtitle_text_2 and caption_text, inside a ConstraintLayout
 * root. bind tries them in that order and throws a NullPointerException naming the first absent
 * ID. Otherwise it casts the root and builds the binding, which getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class ConstraintTextPairBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private ConstraintTextPairBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstText,
      @NonNull TextView secondText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * OnwardJourneyBinding resolves these same two IDs, into its titleText and subtitleText fields.
   */
  @NonNull
  public static ConstraintTextPairBinding bind(@NonNull View rootView) {
    // Any failed lookup leaves the block so the missing ID can be reported.
    int id;
    missingId: {
      id = R.id.subtitle_text_2;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root is cast only after both texts are found, so a non-ConstraintLayout root fails
      // here with ClassCastException.
      return new ConstraintTextPairBinding((ConstraintLayout) rootView, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
