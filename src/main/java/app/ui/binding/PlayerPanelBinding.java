/*
 * Binds a layout with three required parts and three optional ones. The required parts are a
 * header view, a nested ProgramDetailBinding under panel and a Toolbar. The optional parts are a
 * FrameLayout, a divider and a nested ConstraintIncludeBinding, and each is stored as null when
 * absent. Nested layouts are bound by handing the found view to the nested class's own bind.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.quarator.sounds.R;

public final class PlayerPanelBinding {
  /**
   * Kept as a plain View, so bind accepts a root of any type without casting it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View header;

  @Nullable
  public final FrameLayout frame;

  @Nullable
  public final View divider;

  @Nullable
  public final ConstraintIncludeBinding optionalSlot;

  @NonNull
  public final ProgramDetailBinding panel;

  @NonNull
  public final Toolbar toolbar;

  private PlayerPanelBinding(@NonNull View rootView, @NonNull View header,
      @Nullable FrameLayout frame, @Nullable View divider,
      @Nullable ConstraintIncludeBinding optionalSlot, @NonNull ProgramDetailBinding panel,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.header = header;
    this.frame = frame;
    this.divider = divider;
    this.optionalSlot = optionalSlot;
    this.panel = panel;
    this.toolbar = toolbar;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerPanelBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = R.id.header_2;
      View header = ViewBindings.findChildViewById(view, R.id.header_2);
      if (header == null) {
        break missingId;
      }

      // Optional lookups leave id unchanged, since a null result is accepted and never takes the
      // error path.
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, R.id.frame);

      View divider = ViewBindings.findChildViewById(view, R.id.divider_3);

      View optionalSlot = ViewBindings.findChildViewById(view, R.id.optional_slot);
      // The nested binding is built only when the slot view exists; otherwise the field stays
      // null.
      ConstraintIncludeBinding binding_optionalSlot = optionalSlot != null ? ConstraintIncludeBinding.bind(optionalSlot) : null;

      id = R.id.panel;
      View panel = ViewBindings.findChildViewById(view, R.id.panel);
      if (panel == null) {
        break missingId;
      }
      // Called only once panel is known to be non-null.
      ProgramDetailBinding binding_panel = ProgramDetailBinding.bind(panel);

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The root is passed through uncast, unlike most bindings here.
      return new PlayerPanelBinding(view, header, frame, divider, binding_optionalSlot, binding_panel, toolbar);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
