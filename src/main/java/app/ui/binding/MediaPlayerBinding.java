/*
 * Binds a player layout: a ConstraintLayout root with a divider, a custom play button, a nested
 * controls layout, two progress bars and four text views. bind looks them up in that order and
 * stops at the first absent one, throwing a NullPointerException that names its resource, so every
 * field is non-null once built. No inflate is offered, so callers pass a view inflated elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.player.MediaButtonViewImpl;

public final class MediaPlayerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root returned by getRoot, since bind assigns the root to both.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final MediaButtonViewImpl playButton;

  @NonNull
  public final ConstraintLayout controlsLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar secondaryProgressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView elapsedText;

  @NonNull
  public final TextView durationText;

  private MediaPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View divider,
      @NonNull MediaButtonViewImpl playButton, @NonNull ConstraintLayout controlsLayout,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar secondaryProgressBar,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView elapsedText,
      @NonNull TextView durationText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.playButton = playButton;
    this.controlsLayout = controlsLayout;
    this.progressBar = progressBar;
    this.secondaryProgressBar = secondaryProgressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.elapsedText = elapsedText;
    this.durationText = durationText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPlayerBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the view that was not found.
    int id;
    missingId: {
      // contentLayout is the root itself rather than a looked-up child, so it cannot be missing
      // and takes no id. The cast throws ClassCastException before any lookup if the root is
      // another type.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.divider_4;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.play_button_3;
      // findChildViewById's result is cast to the declared type at this assignment, so a view with
      // this id that is not a MediaButtonViewImpl throws ClassCastException instead of being
      // reported missing.
      MediaButtonViewImpl playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.controls_layout_2;
      ConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar_3;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Both progress bars are required, so a layout lacking secondary_progress_bar fails binding
      // even though progress_bar_3 was found.
      id = R.id.secondary_progress_bar;
      ProgressBar secondaryProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (secondaryProgressBar == null) {
        break missingId;
      }

      id = R.id.title_text_7;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_5;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.elapsed_text;
      TextView elapsedText = ViewBindings.findChildViewById(rootView, id);
      if (elapsedText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      return new MediaPlayerBinding((ConstraintLayout) rootView, contentLayout, divider, playButton,
          controlsLayout, progressBar, secondaryProgressBar, titleText, subtitleText, elapsedText,
          durationText);
    }
    // Example: if play_button_3 is missing, id still holds that value, the later lookups never
    // run, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
