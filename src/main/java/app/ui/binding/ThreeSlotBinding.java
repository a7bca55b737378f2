/*
 * Binds a FrameLayout root that holds three included sub-layouts, each wrapped in its own nested
 * binding, plus a LinearLayout footer. The root doubles as container. bind finds each slot view
 * and checks it for null, then passes it to the nested class's bind before the next slot is looked
 * up.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class ThreeSlotBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each nested binding is built from the slot's found view, so its fields come from that
   * sub-layout.
   */
  @NonNull
  public final FrameBinding firstSlot;

  @NonNull
  public final ThreeTextRowBinding secondSlot;

  @NonNull
  public final LinearRootBinding thirdSlot;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout footer;

  private ThreeSlotBinding(@NonNull FrameLayout rootView, @NonNull FrameBinding firstSlot,
      @NonNull ThreeTextRowBinding secondSlot, @NonNull LinearRootBinding thirdSlot,
      @NonNull FrameLayout container, @NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.firstSlot = firstSlot;
    this.secondSlot = secondSlot;
    this.thirdSlot = thirdSlot;
    this.container = container;
    this.footer = footer;
  }

  @NonNull
  public static ThreeSlotBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = R.id.first_slot;
      View firstSlot = ViewBindings.findChildViewById(view, R.id.first_slot);
      if (firstSlot == null) {
        break missingId;
      }
      // Runs right after its null check, so nested binding happens in slot order: first, second,
      // third.
      FrameBinding binding_firstSlot = FrameBinding.bind(firstSlot);

      id = R.id.second_slot;
      View secondSlot = ViewBindings.findChildViewById(view, R.id.second_slot);
      if (secondSlot == null) {
        break missingId;
      }
      ThreeTextRowBinding binding_secondSlot = ThreeTextRowBinding.bind(secondSlot);

      id = R.id.third_slot;
      View thirdSlot = ViewBindings.findChildViewById(view, R.id.third_slot);
      if (thirdSlot == null) {
        break missingId;
      }
      LinearRootBinding binding_thirdSlot = LinearRootBinding.bind(thirdSlot);

      // The container is the root itself, not a child. This cast runs before the footer lookup, so
      // a root that is not a FrameLayout throws ClassCastException even when the footer is absent.
      FrameLayout container = (FrameLayout) view;

      id = R.id.footer_2;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.footer_2);
      if (footer == null) {
        break missingId;
      }

      // container is passed twice, as the root and as the container field, so both refer to the
      // same view.
      return new ThreeSlotBinding(container, binding_firstSlot, binding_secondSlot,
          binding_thirdSlot, container, footer);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
