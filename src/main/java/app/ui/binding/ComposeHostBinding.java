/*
 * Wraps a layout whose top-level view is itself a ComposeView. inflate builds that view from
 * R.layout.compose_host and hands it to bind, which casts the root and stores it twice, once as
 * the root and once as composeView. Both fields therefore always hold the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;

import com.quarator.sounds.R;

public final class ComposeHostBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView composeView;

  /**
   * Private, so instances come only from bind or inflate.
   */
  private ComposeHostBinding(@NonNull ComposeView rootView, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeHostBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false and added afterwards, so the call returns the
    // layout root rather than the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.compose_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeHostBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ComposeView fails here with ClassCastException.
    ComposeView composeView = (ComposeView) rootView;

    return new ComposeHostBinding((ComposeView) rootView, composeView);
  }
}
