/*
 * Binds a ConstraintLayout header with twelve required children and keeps each one as a field.
 * bind checks them in a fixed order and stops at the first absent one. left_actions and
 * right_actions are passed to ImageTextBinding.bind as soon as each is found, so an exception from
 * either nested bind comes before the children after it are checked. ScreenBinding binds its
 * optional player_controls through this class.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.player.MediaButtonViewImpl;

public final class ItemProfileHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaButtonViewImpl mediaButton;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView artworkImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageTextBinding leftActions;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageTextBinding rightActions;

  /**
   * Private, so only bind creates instances, after every child has passed its check.
   */
  private ItemProfileHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaButtonViewImpl mediaButton, @NonNull Space spacer,
      @NonNull TextView titleText, @NonNull ProgressBar progressBar,
      @NonNull TextView subtitleText, @NonNull ImageView artworkImage,
      @NonNull ImageView logoImage, @NonNull TextView timeText,
      @NonNull ImageTextBinding leftActions, @NonNull TextView durationText,
      @NonNull TextView statusText, @NonNull ImageTextBinding rightActions) {
    this.rootView = rootView;
    this.mediaButton = mediaButton;
    this.spacer = spacer;
    this.titleText = titleText;
    this.progressBar = progressBar;
    this.subtitleText = subtitleText;
    this.artworkImage = artworkImage;
    this.logoImage = logoImage;
    this.timeText = timeText;
    this.leftActions = leftActions;
    this.durationText = durationText;
    this.statusText = statusText;
    this.rightActions = rightActions;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.media_button;
      // The media button must be the custom MediaButtonViewImpl type for the inferred cast to
      // succeed.
      MediaButtonViewImpl mediaButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaButton == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Each lookup searches only below the rootView it was given, so this id is resolved within
      // this header.
      id = R.id.artwork_image;
      ImageView artworkImage = ViewBindings.findChildViewById(rootView, id);
      if (artworkImage == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.left_actions;
      // Fetched as a plain View because the field holds a nested binding rather than the view
      // itself.
      View leftActions = ViewBindings.findChildViewById(rootView, id);
      if (leftActions == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates before duration_text, status_text and
      // right_actions are looked up.
      ImageTextBinding binding_leftActions = ImageTextBinding.bind(leftActions);

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.right_actions;
      View rightActions = ViewBindings.findChildViewById(rootView, id);
      if (rightActions == null) {
        break missingId;
      }
      // The last nested bind. It runs only once all eleven earlier children exist.
      ImageTextBinding binding_rightActions = ImageTextBinding.bind(rightActions);

      return new ItemProfileHeaderBinding((ConstraintLayout) rootView, mediaButton, spacer, titleText,
          progressBar, subtitleText, artworkImage, logoImage, timeText, binding_leftActions,
          durationText, statusText, binding_rightActions);
    }
    // The message names whichever id was assigned last before the break. For example, if only
    // status_text is absent, the ten earlier checks pass and the message names status_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
