/*
 * Provides typed access to the six children of a list item layout rooted in a LinearLayout.
 * inflate creates the view tree from the list_item layout and passes it to bind. bind resolves
 * each id in order and returns the holder, or throws a NullPointerException naming the first id
 * not found. Callers either inflate through this class or bind a view that is already inflated.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarator.sounds.R;


public final class ListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leadingImage;

  /**
   * Typed only as View, so any widget may carry the divider id; bind does no cast for it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView trailingImage;

  @NonNull
  public final LinearLayout contentRow;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ConstraintLayout badgeLayout;

  private ListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView leadingImage,
      @NonNull View divider, @NonNull ImageView trailingImage, @NonNull LinearLayout contentRow,
      @NonNull TextView labelText, @NonNull ConstraintLayout badgeLayout) {
    this.rootView = rootView;
    this.leadingImage = leadingImage;
    this.divider = divider;
    this.trailingImage = trailingImage;
    this.contentRow = contentRow;
    this.labelText = labelText;
    this.badgeLayout = badgeLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards keeps the returned root
    // equal to the inflated layout's own root rather than the parent, which bind needs for its
    // LinearLayout cast. When attachToParent is true, parent must be non-null, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    missingId: {
      id = R.id.leading_image;
      ImageView leadingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leadingImage == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.trailing_image;
      ImageView trailingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (trailingImage == null) {
        break missingId;
      }

      id = R.id.content_row;
      LinearLayout contentRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.badge_layout;
      ConstraintLayout badgeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast comes after all six lookups have succeeded.
      return new ListItemBinding((LinearLayout) rootView, leadingImage, divider, trailingImage,
          contentRow, labelText, badgeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
