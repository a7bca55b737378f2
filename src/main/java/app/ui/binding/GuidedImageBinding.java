/*
 * Finds three required children of a ConstraintLayout root in a fixed order and keeps them as
 * public fields. Any absent child stops the search at once. The exception names that child's
 * resource id, so only the first missing one is reported even when several are absent; for
 * example, with both guideline and pressable_image absent, the message names guideline.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.utils.FadeOnPressedImageView;

/**
 * Holds an image, a guideline and a press-fading image inside a ConstraintLayout. The image is
 * found by artwork_image, the same id ItemProfileHeaderBinding uses.
 */
public final class GuidedImageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final FadeOnPressedImageView pressableImage;

  private GuidedImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull Guideline guideline, @NonNull FadeOnPressedImageView pressableImage) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.guideline = guideline;
    this.pressableImage = pressableImage;
  }

  @NonNull
  public static GuidedImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.artwork_image;
      // The generic lookup takes its type from the assignment. A view with this id but of another
      // class therefore fails with ClassCastException instead of returning null.
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.pressable_image;
      // The pressable image must be the custom FadeOnPressedImageView type for the inferred cast
      // to succeed.
      FadeOnPressedImageView pressableImage = ViewBindings.findChildViewById(rootView, id);
      if (pressableImage == null) {
        break missingId;
      }

      // The root is cast only after all three children were found, so a root that is not a
      // ConstraintLayout surfaces as ClassCastException, not as the missing-view message.
      return new GuidedImageBinding((ConstraintLayout) rootView, imageView, guideline,
          pressableImage);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
