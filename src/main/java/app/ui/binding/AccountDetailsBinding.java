/*
 * Wraps an account-details view tree so callers reach its ConstraintLayout root, two images and
 * two texts through typed fields instead of repeated lookups. bind is the only way to build one:
 * it finds each child by resource id under the given root, and the private constructor just stores
 * what bind found. A missing child ends bind with an exception naming that id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarator.sounds.R;


public final class AccountDetailsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the given root and passes it in both positions, so this
   * field is the public handle to the root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private AccountDetailsBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ConstraintLayout contentLayout, @NonNull ImageView firstImage,
                                @NonNull ImageView secondImage, @NonNull TextView firstText,
                                @NonNull TextView secondText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public static AccountDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every child is present.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.first_image;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.first_text_2;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text_2;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new AccountDetailsBinding((ConstraintLayout) rootView, contentLayout, firstImage, secondImage,
          firstText, secondText);
    }
    // Reaching here means a break ran; id still holds the id whose lookup returned null, because
    // each step assigns id before searching, and getResourceName turns it into a package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
