/*
 * Binds a LinearLayout root with a SwipeRefreshLayout, a RecyclerView, an optional empty-state
 * TextView, an included section bound through ViewStateBinding, and a CoordinatorLayout. Required
 * views are checked in that order, and the first absent one ends binding with a
 * NullPointerException naming its id. emptyText is the only field that can be null after a
 * successful bind. No getRoot or inflate is offered, so callers keep the root they passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class RefreshListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Null when the easeIn id is absent, so callers must check before use.
   */
  public final TextView emptyText;

  @NonNull
  public final ViewStateBinding appBarInclude;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private RefreshListBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView,
      TextView emptyText, @NonNull ViewStateBinding appBarInclude,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.appBarInclude = appBarInclude;
    this.coordinatorLayout = coordinatorLayout;
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      TextView emptyText = ViewBindings.findChildViewById(rootView, R.id.easeIn);

      id = R.id.included_header;
      // This header is looked up by the same included_header id that RecyclerRefreshBinding uses,
      // but it is bound as ViewStateBinding here, so what the id holds depends on which layout the
      // root comes from.
      View appBarInclude = ViewBindings.findChildViewById(rootView, id);
      if (appBarInclude == null) {
        break missingId;
      }
      // The included section is bound here. A view missing inside it throws from
      // ViewStateBinding.bind, naming the inner id.
      ViewStateBinding binding_appBarInclude = ViewStateBinding.bind(appBarInclude);

      // The coordinator is checked after the nested bind, so if both the header's inner view and
      // coordinator_layout are missing, the error reports the inner id.
      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // emptyText is passed through as found, null or not; only the required views were checked.
      return new RefreshListBinding((LinearLayout) rootView, refreshLayout, recyclerView, emptyText,
          binding_appBarInclude, coordinatorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
