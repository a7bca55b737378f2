/*
 * Resolves the nine views of a card layout into one immutable holder whose root is a
 * ConstraintLayout. bind checks eight ids in order and takes the remaining panel from the root
 * itself. It builds the instance only when every lookup succeeds; otherwise it reports the first
 * missing id through a NullPointerException. The root passed to bind must be a ConstraintLayout,
 * since it is cast twice.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.quarator.sounds.R;


public final class CardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ConstraintLayout leftPanel;

  /**
   * Holds the same object as rootView, because bind assigns the root to it rather than looking up
   * a child.
   */
  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final ImageView badgeImage;

  private CardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull MaterialButton actionButton, @NonNull ConstraintLayout leftPanel,
      @NonNull ConstraintLayout rightPanel, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull ImageView badgeImage) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionButton = actionButton;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.badgeImage = badgeImage;
  }

  @NonNull
  public static CardBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    // id always names the view being looked up, so the message built after the block reports the
    // first absent id in this order: icon, title, subtitle, action button, left panel, first
    // label, second label, badge.
    missingId: {
      id = R.id.icon_image_2;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.title_text_6;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_4;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.action_button_2;
      // The cast requires the view found under this id to be a MaterialButton; a plain Button
      // there would throw ClassCastException instead of the missing-view error.
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.left_panel;
      ConstraintLayout leftPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      // No lookup and no assignment to id happen here: the root itself fills this slot, so a root
      // that is not a ConstraintLayout fails with ClassCastException at this cast.
      ConstraintLayout rightPanel = (ConstraintLayout) rootView;

      id = R.id.first_label_2;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.second_label_2;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      return new CardBinding((ConstraintLayout) rootView, iconImage, titleText, subtitleText,
          actionButton, leftPanel, rightPanel, firstLabel, secondLabel, badgeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
