/*
 * Binds a layout whose root is a LinearLayout holding one required ComposeView, and exposes that
 * child as a field. Callers either use inflate, which creates the layout and then calls bind, or
 * call bind on a root they inflated themselves. Both paths give the same holder, with the root and
 * the child fixed at construction.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.compose.ui.platform.ComposeView;

import com.quarator.sounds.R;

public final class ComposeViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  private ComposeViewBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeViewBinding bind(@NonNull View view) {
    // Searches under the root for the ComposeView. If it is absent, the id's full resource name
    // goes into the exception message.
    ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(view, R.id.compose_view);
    if (composeView == null) {
      String missingId = view.getResources().getResourceName(R.id.compose_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ComposeViewBinding((LinearLayout) view, composeView);
  }

  @NonNull
  public static ComposeViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so the parent only supplies layout params.
    // The view is then added by hand when asked, which means attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.compose_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
