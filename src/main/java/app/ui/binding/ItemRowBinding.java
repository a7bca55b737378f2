/*
 * Binds a list row with a LinearLayout root, keeping a layout panel, a title, left and right
 * icons, and a footer. Lookups run in that order and stop at the first absent child, whose
 * resource name goes into the thrown NullPointerException. The footer comes last and is wrapped
 * through SlowedListBinding, so that nested bind runs only once every plain child exists.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class ItemRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final SlowedListBinding footerPanel;

  /**
   * Private, so only bind creates instances, after every child has passed its check.
   */
  private ItemRowBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layoutPanel, @NonNull TextView titleText,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull SlowedListBinding footerPanel) {
    this.rootView = rootView;
    this.layoutPanel = layoutPanel;
    this.titleText = titleText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.footerPanel = footerPanel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.layout_panel;
      ConstraintLayout layoutPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.item_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.item_footer_panel;
      // Fetched as a plain View because it is handed to SlowedListBinding.bind, which checks the
      // footer's children. An exception from there propagates out of this method unchanged.
      View footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }
      SlowedListBinding binding_footerPanel = SlowedListBinding.bind(footerPanel);

      // The root cast is the last step, so a root that is not a LinearLayout fails only after all
      // five children were found.
      return new ItemRowBinding((LinearLayout) rootView, layoutPanel, titleText, leftIcon,
          rightIcon, binding_footerPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
