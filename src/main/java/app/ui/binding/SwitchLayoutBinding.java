/*
 * Binds a LinearLayout root with four required children: an inner LinearLayout, an ItemWithSwitch,
 * a ViewStub and a Toolbar found under toolbar_2. bind takes an inflated root, resolves the
 * children in that order and throws for the first missing id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.widget.ItemWithSwitch;

public final class SwitchLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ItemWithSwitch switchItem;

  /**
   * Holds the ViewStub as found at bind time. Once inflated, a ViewStub replaces itself in the
   * hierarchy, so this field keeps pointing at the stub and not at the inflated content.
   */
  @NonNull
  public final ViewStub placeholderStub;

  @NonNull
  public final Toolbar toolbar;

  private SwitchLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull ItemWithSwitch switchItem, @NonNull ViewStub placeholderStub,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.switchItem = switchItem;
    this.placeholderStub = placeholderStub;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchLayoutBinding bind(@NonNull View view) {
    int id;
    // id is set just before each lookup. A missing ViewStub therefore leaves id at
    // placeholder_stub, and the toolbar is never looked up.
    missingId: {
      id = R.id.content_layout_2;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.content_layout_2);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.switch_item;
      ItemWithSwitch switchItem = (ItemWithSwitch) ViewBindings.findChildViewById(view, R.id.switch_item);
      if (switchItem == null) {
        break missingId;
      }

      id = R.id.placeholder_stub;
      ViewStub placeholderStub = (ViewStub) ViewBindings.findChildViewById(view, R.id.placeholder_stub);
      if (placeholderStub == null) {
        break missingId;
      }

      id = R.id.toolbar_2;
      // This layout uses toolbar_2, where RecyclerToolbarBinding and ConstraintImageBinding use
      // R.id.toolbar.
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar_2);
      if (toolbar == null) {
        break missingId;
      }

      return new SwitchLayoutBinding((LinearLayout) view, contentLayout, switchItem,
          placeholderStub, toolbar);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
