/*
 * Binds a layout whose root is a LinearLayout holding one FrameLayout found by id. bind returns an
 * instance in which rootView and innerLayout are the same root object. When the content frame is
 * absent, it throws a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;


public final class FrameBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout innerLayout;

  private FrameBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull LinearLayout innerLayout) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.innerLayout = innerLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The root is reused as innerLayout and is also passed as the rootView argument below, so
      // both fields reference one view; a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout innerLayout = (LinearLayout) rootView;

      return new FrameBinding(innerLayout, contentFrame, innerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
