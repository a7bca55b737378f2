/*
 * Holds the views of a media list item rooted in a ConstraintLayout, including two nested
 * bindings. bind resolves eight IDs in order. For the header and the player controls it first
 * finds the container view, then hands it to GuidedImageBinding.bind or PlayerControlsBinding.bind
 * and keeps the resulting binding. The first ID not found ends the labelled block and is reported
 * in a NullPointerException; otherwise the root is cast and every part goes to the private
 * constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.utils.FadeOnPressedLinearLayout;

public final class MediaItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class under media_item_divider is accepted without a cast
   * error.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  /**
   * A binding, not a view; the header's own views are reached through it.
   */
  @NonNull
  public final GuidedImageBinding headerBinding;

  @NonNull
  public final TextView subtitleText;

  /**
   * Built by PlayerControlsBinding.bind on the player_core_controls view. It therefore carries
   * that binding's fifteen child views and needs that view to be a ConstraintLayout.
   */
  @NonNull
  public final PlayerControlsBinding playerBinding;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final FadeOnPressedLinearLayout itemContainer;

  @NonNull
  public final TextView statusText;

  private MediaItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView titleText, @NonNull GuidedImageBinding headerBinding,
      @NonNull TextView subtitleText, @NonNull PlayerControlsBinding playerBinding,
      @NonNull TextView durationText, @NonNull FadeOnPressedLinearLayout itemContainer,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.divider = divider;
    this.titleText = titleText;
    this.headerBinding = headerBinding;
    this.subtitleText = subtitleText;
    this.playerBinding = playerBinding;
    this.durationText = durationText;
    this.itemContainer = itemContainer;
    this.statusText = statusText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // Any failed lookup leaves the block so the missing ID can be reported.
    int id;
    missingId: {
      id = R.id.media_item_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.media_item_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.media_item_header;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // There is no try around this call, so any exception from GuidedImageBinding.bind propagates
      // instead of reaching the missing-ID report below.
      GuidedImageBinding headerBinding = GuidedImageBinding.bind(headerView);

      id = R.id.media_item_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.player_core_controls;
      View playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }
      // PlayerControlsBinding.bind throws its own NullPointerException naming a missing nested ID,
      // such as seek_bar. It runs before media_item_duration and the later IDs are checked.
      PlayerControlsBinding playerBinding = PlayerControlsBinding.bind(playerView);

      id = R.id.media_item_duration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.media_item_container;
      FadeOnPressedLinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.media_item_status;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Only the outer root is cast here; the player controls root was already cast inside
      // PlayerControlsBinding.bind.
      return new MediaItemBinding((ConstraintLayout) rootView, divider, titleText, headerBinding,
          subtitleText, playerBinding, durationText, itemContainer, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
