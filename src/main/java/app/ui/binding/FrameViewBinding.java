/*
 * Holds the views of the frame_view layout: a FrameLayout root with a divider and a FrameLayout
 * container among its children. inflate builds the layout and hands its root to bind. bind finds
 * both children or throws, naming the first one that is absent.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class FrameViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up as a plain View without a cast, so any view type under this id satisfies the
   * binding.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout container;

  private FrameViewBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.divider = divider;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameViewBinding bind(@NonNull View view) {
    int id;
    // The divider is checked before the container, so a layout missing both reports divider.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(view, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.container_2;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, R.id.container_2);
      if (container == null) {
        break missingId;
      }

      return new FrameViewBinding((FrameLayout) view, divider, container);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FrameViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps the parent-derived layout params in either
    // case. Passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.frame_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
