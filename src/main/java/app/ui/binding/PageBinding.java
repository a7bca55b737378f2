/*
 * Binds a page layout whose root is a RelativeLayout containing a recycler view and four included
 * sections. Each section is found by id and then wrapped by its own binding type's bind, so the
 * page holder exposes nested bindings rather than raw views. inflate builds the tree from the page
 * layout and delegates to bind. bind throws a NullPointerException naming the first id it cannot
 * resolve.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.quarator.sounds.R;


public final class PageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final OnwardJourneyBinding toolbarBinding;

  /**
   * Refers to the same RelativeLayout as rootView, because bind passes the root for both.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ModuleTitleBinding panelBinding;

  @NonNull
  public final ConstraintTextPairBinding emptyStateBinding;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ViewStateBinding footerBinding;

  private PageBinding(@NonNull RelativeLayout rootView, @NonNull OnwardJourneyBinding toolbarBinding,
      @NonNull RelativeLayout contentLayout, @NonNull ModuleTitleBinding panelBinding,
      @NonNull ConstraintTextPairBinding emptyStateBinding, @NonNull RecyclerView recyclerView,
      @NonNull ViewStateBinding footerBinding) {
    this.rootView = rootView;
    this.toolbarBinding = toolbarBinding;
    this.contentLayout = contentLayout;
    this.panelBinding = panelBinding;
    this.emptyStateBinding = emptyStateBinding;
    this.recyclerView = recyclerView;
    this.footerBinding = footerBinding;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // During inflation the parent only supplies layout parameters; the view is attached separately
    // so that root is the page's own RelativeLayout. parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    missingId: {
      id = R.id.toolbar_binding;
      // Included sections are looked up as plain View and checked for null here, and only then
      // handed to the nested bind, so that bind never receives null.
      View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBinding == null) {
        break missingId;
      }
      OnwardJourneyBinding binding_toolbarBinding = OnwardJourneyBinding.bind(toolbarBinding);

      // Cast without assigning id: a root that is not a RelativeLayout fails here with
      // ClassCastException, after the toolbar section has already been bound.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.panel_binding;
      View panelBinding = ViewBindings.findChildViewById(rootView, id);
      if (panelBinding == null) {
        break missingId;
      }
      ModuleTitleBinding binding_panelBinding = ModuleTitleBinding.bind(panelBinding);

      id = R.id.empty_state_binding;
      View emptyStateBinding = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateBinding == null) {
        break missingId;
      }
      ConstraintTextPairBinding binding_emptyStateBinding = ConstraintTextPairBinding.bind(emptyStateBinding);

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.footer_binding;
      View footerBinding = ViewBindings.findChildViewById(rootView, id);
      if (footerBinding == null) {
        break missingId;
      }
      ViewStateBinding binding_footerBinding = ViewStateBinding.bind(footerBinding);

      return new PageBinding(contentLayout, binding_toolbarBinding, contentLayout,
          binding_panelBinding, binding_emptyStateBinding, recyclerView, binding_footerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
