/*
 * Binds a LinearLayout-rooted layout holding two Button and TextView pairs and an ImageView, all
 * required. bind checks the five ids in order and constructs the binding only if every one
 * resolves. Otherwise it throws a NullPointerException naming the first id that did not.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class TwoButtonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView primaryLabel;

  @NonNull
  public final Button secondaryButton;

  /**
   * Filled from the view with id text_view.
   */
  @NonNull
  public final TextView secondaryLabel;

  @NonNull
  public final ImageView icon;

  private TwoButtonBinding(@NonNull LinearLayout rootView, @NonNull Button primaryButton,
      @NonNull TextView primaryLabel, @NonNull Button secondaryButton,
      @NonNull TextView secondaryLabel, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.primaryLabel = primaryLabel;
    this.secondaryButton = secondaryButton;
    this.secondaryLabel = secondaryLabel;
    this.icon = icon;
  }

  @NonNull
  public static TwoButtonBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, for the error message.
    int id;
    // id is set before each lookup. If only icon is absent, the four earlier checks pass, id holds
    // icon at the break, and the message names icon.
    missingId: {
      id = R.id.primary_button;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.primary_label;
      TextView primaryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryLabel == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView secondaryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryLabel == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all five views were found.
      return new TwoButtonBinding((LinearLayout) rootView, primaryButton, primaryLabel,
          secondaryButton, secondaryLabel, icon);
    }
    // getResourceName converts the stored integer into the full resource name, so the failing id
    // is readable in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
