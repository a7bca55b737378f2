/*
 * Binds a screen with a LinearLayout root and a mix of required and optional children.
 * recycler_view, screen_toolbar and button_panel must exist. player_controls, content_layout and
 * scroll_view may be absent and are then stored as null, which is why those three fields lack
 * @NonNull. Lookups run in that field order, and button_panel is wrapped through
 * ProgramDetailBinding last. Callers must check the optional fields for null before use.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class ScreenBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public final ItemProfileHeaderBinding playerControls;

  /**
   * Null when the layout has no content_layout, because no check follows its lookup.
   */
  public final ConstraintLayout contentLayout;

  /**
   * Null when the layout has no scroll_view, for the same reason.
   */
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgramDetailBinding buttonPanel;

  private ScreenBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      ItemProfileHeaderBinding playerControls,
      ConstraintLayout contentLayout, ScrollView scrollView,
      @NonNull Toolbar toolbar, @NonNull ProgramDetailBinding buttonPanel) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.playerControls = playerControls;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.buttonPanel = buttonPanel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // An absent player_controls is allowed. If it is present, ItemProfileHeaderBinding.bind still
      // requires all of its children and throws otherwise.
      id = R.id.player_controls;
      View playerControls = ViewBindings.findChildViewById(rootView, id);
      ItemProfileHeaderBinding binding_playerControls;
      if (playerControls == null) {
        binding_playerControls = null;
      } else {
        binding_playerControls = ItemProfileHeaderBinding.bind(playerControls);
      }

      // No null check follows this lookup or the next, so these two ids never appear in the
      // failure message. A null result goes straight to the constructor.
      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);

      // If the toolbar is missing, id has already moved past the optional ids, so the message
      // names screen_toolbar.
      id = R.id.screen_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.button_panel;
      View buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }
      // The last step before construction. An exception from this nested bind propagates as it is.
      ProgramDetailBinding binding_buttonPanel = ProgramDetailBinding.bind(buttonPanel);

      return new ScreenBinding((LinearLayout) rootView, recyclerView, binding_playerControls,
          contentLayout, scrollView, toolbar, binding_buttonPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
