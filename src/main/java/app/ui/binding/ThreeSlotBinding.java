package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a FrameLayout root with three included layouts, each wrapped in its own binding, and a
 * required footer.
 */
public final class ThreeSlotBinding {
  @NonNull
  private final FrameLayout rootView;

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
      id = 2131362333;
      View firstSlot = ViewBindings.findChildViewById(view, 2131362333);
      if (firstSlot == null) {
        break missingId;
      }
      // The nested bind checks the slot's own children and throws its own NullPointerException
      // before any later slot here is checked.
      FrameBinding binding_firstSlot = FrameBinding.bind(firstSlot);

      id = 2131362334;
      View secondSlot = ViewBindings.findChildViewById(view, 2131362334);
      if (secondSlot == null) {
        break missingId;
      }
      ThreeTextRowBinding binding_secondSlot = ThreeTextRowBinding.bind(secondSlot);

      id = 2131362335;
      View thirdSlot = ViewBindings.findChildViewById(view, 2131362335);
      if (thirdSlot == null) {
        break missingId;
      }
      LinearRootBinding binding_thirdSlot = LinearRootBinding.bind(thirdSlot);

      // container is the root view itself, so it needs no null check, and id is left unchanged.
      FrameLayout container = (FrameLayout) view;

      id = 2131362846;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(view, 2131362846);
      if (footer == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container.
      return new ThreeSlotBinding(container, binding_firstSlot, binding_secondSlot,
          binding_thirdSlot, container, footer);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
