/*
 * Wraps an already inflated LinearLayout root and resolves five required children into final
 * fields: a ConstraintLayout, an ImageView, two TextViews and a Toolbar. There is no inflate
 * method, so callers inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarator.sounds.R;

public final class ConstraintImageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Toolbar toolbar;

  private ConstraintImageBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView image, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintImageBinding bind(@NonNull View view) {
    int id;
    // Any failed lookup leaves this labeled block and jumps to the shared error path below. id is
    // set before each lookup, so on a break it names the view that was not found. Lookups run in
    // field order, so if both image_2 and title_4 are missing, only image_2 is reported.
    missingId: {
      id = R.id.content_layout_4;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.content_layout_4);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.image_2;
      ImageView image = (ImageView) ViewBindings.findChildViewById(view, R.id.image_2);
      if (image == null) {
        break missingId;
      }

      id = R.id.title_4;
      TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.title_4);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle_3;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(view, R.id.subtitle_3);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ConstraintImageBinding((LinearLayout) view, contentLayout, image, title, subtitle,
          toolbar);
    }
    // getResourceName returns the package:type/entry form, so a missing subtitle gives a message
    // ending in id/subtitle_3.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
