/*
 * Binds a LinearLayout root holding a RecyclerView, a SwipeRefreshLayout and an included header
 * section. bind finds the two widgets, then the header view, and hands the header to
 * ProgramDetailBinding.bind, so a failure anywhere in the header's tree also aborts this binding.
 * ConstraintIncludeBinding builds one of these for its included content.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class RecyclerRefreshBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ProgramDetailBinding includedHeader;

  private RecyclerRefreshBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull ProgramDetailBinding includedHeader) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.includedHeader = includedHeader;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerRefreshBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.recycler_view_2;
      // Both widgets are searched from the root, so the RecyclerView matches whether or not it
      // sits inside the refresh layout.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.included_header;
      View includedHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      // This nested bind runs only after the header view is found. Its own missing-id exception
      // passes through uncaught and names the header's inner id.
      ProgramDetailBinding binding_includedHeader = ProgramDetailBinding.bind(includedHeader);

      return new RecyclerRefreshBinding((LinearLayout) rootView, recyclerView, refreshLayout,
          binding_includedHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
