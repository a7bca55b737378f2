/*
 * Binds a LinearLayout root with one required FrameLayout container, an optional nested
 * RefreshListBinding slot and an optional Toolbar. bind accepts roots where the optional views are
 * missing and stores null for them. Only a missing container throws.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.quarator.sounds.R;

public final class ToolbarFrameBinding {
  @NonNull
  private final LinearLayout rootView;

  @Nullable
  public final RefreshListBinding optionalSlot;

  @NonNull
  public final FrameLayout container;

  @Nullable
  public final Toolbar toolbar;

  private ToolbarFrameBinding(@NonNull LinearLayout rootView,
      @Nullable RefreshListBinding optionalSlot, @NonNull FrameLayout container,
      @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.optionalSlot = optionalSlot;
    this.container = container;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarFrameBinding bind(@NonNull View view) {
    int id;
    missingId: {
      // The optional slot is looked up before id is first set. A missing slot is allowed and
      // leaves the nested binding null.
      View optionalSlot = ViewBindings.findChildViewById(view, R.id.optional_slot_2);
      RefreshListBinding binding_optionalSlot = optionalSlot != null ? RefreshListBinding.bind(optionalSlot) : null;

      // container_2 is the only id ever assigned, so every exception from this bind names it.
      id = R.id.container_2;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, R.id.container_2);
      if (container == null) {
        break missingId;
      }

      // There is no null check here, so a layout without the toolbar id yields a binding whose
      // toolbar field is null.
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);

      return new ToolbarFrameBinding((LinearLayout) view, binding_optionalSlot, container, toolbar);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
