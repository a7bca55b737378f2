/*
 * Binds a LinearLayout root holding an ImageView and a TextView label, both required. bind takes a
 * root inflated elsewhere and either returns the holder or throws with the resource name of the
 * first missing child.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

public final class ImageTextRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView label;

  private ImageTextRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.image = image;
    this.label = label;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextRowBinding bind(@NonNull View view) {
    int id;
    missingId: {
      // The ids here are integer literals. The same value goes into id and into the lookup, so the
      // error message names the resource actually searched for.
      id = 2131362840;
      ImageView image = (ImageView) ViewBindings.findChildViewById(view, 2131362840);
      if (image == null) {
        break missingId;
      }

      id = 2131362841;
      TextView label = (TextView) ViewBindings.findChildViewById(view, 2131362841);
      if (label == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the view is not a LinearLayout.
      return new ImageTextRowBinding((LinearLayout) view, image, label);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
