/*
 * Wraps a layout that consists of a single ImageView. bind checks the view for null, casts it and
 * stores it twice, so imageView and the private root are the same object. PromoPanelBinding binds
 * its icon_panel through this class.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public final class ImagePairBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imageView;

  private ImagePairBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @NonNull
  public static ImagePairBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class fails here with ClassCastException.
    ImageView imageView = (ImageView) rootView;

    return new ImagePairBinding((ImageView) rootView, imageView);
  }
}
