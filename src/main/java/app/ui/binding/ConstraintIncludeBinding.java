/*
 * Binds a ConstraintLayout root holding one included section, found by the enterAlwaysCollapsed id
 * and bound in turn through RecyclerRefreshBinding, so binding walks two levels deep. No inflate
 * is offered, so callers pass an already inflated view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class ConstraintIncludeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerRefreshBinding contentInclude;

  private ConstraintIncludeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerRefreshBinding contentInclude) {
    this.rootView = rootView;
    this.contentInclude = contentInclude;
  }

  @NonNull
  public static ConstraintIncludeBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.enterAlwaysCollapsed;
      View contentInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentInclude == null) {
        break missingId;
      }
      // Errors inside the included section come from RecyclerRefreshBinding.bind and are not
      // caught here, so the message names the inner id, not this one.
      RecyclerRefreshBinding binding_contentInclude = RecyclerRefreshBinding.bind(contentInclude);

      return new ConstraintIncludeBinding((ConstraintLayout) rootView, binding_contentInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
