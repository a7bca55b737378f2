/*
 * Binds a LinearLayout panel with a header row and a RecyclerView. The header,
 * recycler_header_panel, is looked up first and passed to SummaryRowBinding.bind, so its own
 * children are checked before the list is looked up. Either missing view ends in a
 * NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class RecyclerPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SummaryRowBinding headerPanel;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerPanelBinding(@NonNull LinearLayout rootView,
      @NonNull SummaryRowBinding headerPanel, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.headerPanel = headerPanel;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.recycler_header_panel;
      View headerPanel = ViewBindings.findChildViewById(rootView, id);
      if (headerPanel == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates before the list lookup.
      SummaryRowBinding binding_headerPanel = SummaryRowBinding.bind(headerPanel);

      id = R.id.panel_recycler_view;
      // Reached only after the nested header bind returned. id now holds panel_recycler_view, so a
      // missing list reports that id.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type fails only after both children were found.
      return new RecyclerPanelBinding((LinearLayout) rootView, binding_headerPanel, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
