/*
 * Binds a CoordinatorLayout-rooted layout whose six required children include a custom
 * ItemWithSwitch widget, alongside an image, two ConstraintLayouts, a RecyclerView and a TextView.
 * bind checks them in declaration order and builds the binding only if all are present; otherwise
 * it throws a NullPointerException that names the first missing id. The ids image_view_2,
 * content_layout_6, recycler_view_7 and text_view are the same ones ImageRecyclerBinding requires,
 * with header_layout and switch_item_3 added.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.widget.ItemWithSwitch;

public final class ItemWithSwitchBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ItemWithSwitch switchItem;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  private ItemWithSwitchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView imageView, @NonNull ConstraintLayout headerLayout,
      @NonNull ItemWithSwitch switchItem, @NonNull ConstraintLayout contentLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.headerLayout = headerLayout;
    this.switchItem = switchItem;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWithSwitchBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, for the error message.
    int id;
    // Each check stores its id first, so the break leaves id on the absent view. For example, a
    // layout lacking only switch_item_3 stops at the third check and reports switch_item_3 without
    // touching the later three ids.
    missingId: {
      id = R.id.image_view_2;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.switch_item_3;
      // The cast assumes the view under switch_item_3 is an ItemWithSwitch, and a different view
      // type there throws ClassCastException rather than the missing-view error.
      ItemWithSwitch switchItem = (ItemWithSwitch) ViewBindings.findChildViewById(rootView, id);
      if (switchItem == null) {
        break missingId;
      }

      id = R.id.content_layout_6;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view_7;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ItemWithSwitchBinding((CoordinatorLayout) rootView, imageView, headerLayout,
          switchItem, contentLayout, recyclerView, titleView);
    }
    // Reached only by a break; the resource name makes the message readable instead of showing a
    // raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
