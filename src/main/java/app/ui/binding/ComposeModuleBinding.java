/*
 * Wraps a layout whose root is itself a ComposeView, so there are no child lookups. bind casts the
 * root and stores it twice, as rootView and as composeView, and inflate builds the layout and then
 * binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;

import com.quarator.sounds.R;

public final class ComposeModuleBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView composeView;

  private ComposeModuleBinding(@NonNull ComposeView rootView, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeModuleBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, then adds the view to parent only when asked. With attachToParent
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.compose2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeModuleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ComposeView composeView = (ComposeView) rootView;

    return new ComposeModuleBinding((ComposeView) rootView, composeView);
  }
}
