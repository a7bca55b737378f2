/*
 * Binds a FrameLayout root holding a SlowedRecyclerView. The root also serves as container, so
 * getRoot and container return the same object. Only the list is looked up, and its absence throws
 * with the id's resource name.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.utils.SlowedRecyclerView;

public final class SlowedListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SlowedRecyclerView recyclerView;

  @NonNull
  public final FrameLayout container;

  private SlowedListBinding(@NonNull FrameLayout rootView, @NonNull SlowedRecyclerView recyclerView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlowedListBinding bind(@NonNull View view) {
    SlowedRecyclerView recyclerView = (SlowedRecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view_5);
    if (recyclerView == null) {
      String missingId = view.getResources().getResourceName(R.id.recycler_view_5);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root view is cast twice, once as rootView and once as container. Both casts throw
    // ClassCastException if it is not a FrameLayout.
    return new SlowedListBinding((FrameLayout) view, recyclerView,
        (FrameLayout) view);
  }
}
