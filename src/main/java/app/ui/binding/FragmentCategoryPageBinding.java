/*
 * Finds the category page's required children under a LinearLayout root and keeps them for
 * callers. bind stops at the first absent child. The action_panel child is not stored as a plain
 * view: it is passed straight to RecyclerRefreshBinding.bind, so that group's own checks run
 * before the toolbar is looked up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class FragmentCategoryPageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerRefreshBinding actionPanel;

  @NonNull
  public final Toolbar toolbar;

  private FragmentCategoryPageBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerRefreshBinding actionPanel, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionPanel = actionPanel;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.action_panel;
      // findChildViewById searches below rootView by id and returns null when nothing matches.
      View actionPanel = ViewBindings.findChildViewById(rootView, id);
      if (actionPanel == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates before the toolbar lookup.
      RecyclerRefreshBinding binding_actionPanel = RecyclerRefreshBinding.bind(actionPanel);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentCategoryPageBinding((LinearLayout) rootView, binding_actionPanel, toolbar);
    }
    // id still holds the last id tried, so a missing toolbar reports the toolbar's resource name
    // rather than action_panel's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
