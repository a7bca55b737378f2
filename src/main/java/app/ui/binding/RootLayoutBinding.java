/*
 * Binds a ConstraintLayout root that contains one included card section. bind finds the section by
 * id, binds it through CardBinding, and stores the root under both rootView and container. A
 * missing section id produces a NullPointerException carrying its resource name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarator.sounds.R;


public final class RootLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardBinding contentPanel;

  @NonNull
  public final ConstraintLayout container;

  private RootLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull CardBinding contentPanel,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.container = container;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RootLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    missingId: {
      id = R.id.content_panel;
      View contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }
      // The nested bind receives the included view, so the card's own children are resolved below
      // it, and the card's ConstraintLayout cast applies to this view.
      CardBinding binding_contentPanel = CardBinding.bind(contentPanel);

      ConstraintLayout container = (ConstraintLayout) rootView;

      return new RootLayoutBinding((ConstraintLayout) rootView, binding_contentPanel, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
