/*
 * Binds the fifteen child views of a player controls layout rooted in a ConstraintLayout. Among
 * them are transport buttons, two guidelines, an artwork image, two progress bars, a media button
 * view and a seek bar. bind resolves each ID in turn, leaves the labelled block at the first null
 * result and throws a NullPointerException naming that ID; after every lookup succeeds it casts
 * the root and calls the private constructor. MediaItemBinding.bind calls this bind on its
 * player_core_controls view, so a missing ID here makes that item's binding fail.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.player.MediaButtonViewImpl;

public final class PlayerControlsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton skipButton;

  @NonNull
  public final ConstraintLayout controlsLayout;

  /**
   * The two Guideline helpers are required like every other child. If top_guideline or
   * bottom_guideline is absent, bind throws even though every visible control exists.
   */
  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ImageView artworkView;

  /**
   * loadingProgress and bufferProgress share the ProgressBar type and differ only by ID,
   * progress_bar_2 and buffer_bar. These are the same IDs that CompactPlayerBinding reads into
   * progressBar and bufferBar.
   */
  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ProgressBar bufferProgress;

  @NonNull
  public final MediaButtonViewImpl mediaButtonView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * Fifteen view parameters follow the root, and several share a type, such as the four
   * ImageButtons and two ProgressBars. A positional mix-up in the call from bind would therefore
   * compile and bind the wrong views.
   */
  private PlayerControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton previousButton, @NonNull ImageButton playButton,
      @NonNull ImageButton nextButton, @NonNull ImageButton skipButton,
      @NonNull ConstraintLayout controlsLayout, @NonNull Guideline topGuideline,
      @NonNull Guideline bottomGuideline, @NonNull LinearLayout infoContainer,
      @NonNull ImageView artworkView, @NonNull ProgressBar loadingProgress,
      @NonNull ProgressBar bufferProgress, @NonNull MediaButtonViewImpl mediaButtonView,
      @NonNull TextView titleText, @NonNull SeekBar progressSeekBar,
      @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.previousButton = previousButton;
    this.playButton = playButton;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
    this.controlsLayout = controlsLayout;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.infoContainer = infoContainer;
    this.artworkView = artworkView;
    this.loadingProgress = loadingProgress;
    this.bufferProgress = bufferProgress;
    this.mediaButtonView = mediaButtonView;
    this.titleText = titleText;
    this.progressSeekBar = progressSeekBar;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There are fifteen lookup steps. For example, if everything up to artwork_view resolves and
   * progress_bar_2 does not, id holds R.id.progress_bar_2 and the last five lookups never run.
   */
  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    // Any failed lookup leaves the block so the missing ID can be reported.
    int id;
    missingId: {
      id = R.id.previous_button;
      ImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.play_button_2;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.skip_button_2;
      ImageButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      ConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.artwork_view;
      ImageView artworkView = ViewBindings.findChildViewById(rootView, id);
      if (artworkView == null) {
        break missingId;
      }

      id = R.id.progress_bar_2;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.buffer_bar;
      ProgressBar bufferProgress = ViewBindings.findChildViewById(rootView, id);
      if (bufferProgress == null) {
        break missingId;
      }

      // If the view under media_button_view is not a MediaButtonViewImpl, the typed assignment
      // throws ClassCastException here, before the remaining lookups.
      id = R.id.media_button_view;
      MediaButtonViewImpl mediaButtonView = ViewBindings.findChildViewById(rootView, id);
      if (mediaButtonView == null) {
        break missingId;
      }

      id = R.id.time_text_2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // All fifteen children are non-null at this point, so narrowing the root to ConstraintLayout
      // is the last check that can fail, with ClassCastException.
      return new PlayerControlsBinding((ConstraintLayout) rootView, previousButton, playButton,
          nextButton, skipButton, controlsLayout, topGuideline, bottomGuideline, infoContainer,
          artworkView, loadingProgress, bufferProgress, mediaButtonView, titleText, progressSeekBar,
          footerLayout);
    }
    // Runs only after a break. getResourceName can itself throw Resources.NotFoundException if the
    // ID is unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
