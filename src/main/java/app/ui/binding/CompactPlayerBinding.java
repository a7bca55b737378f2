/*
 * Gives typed access to the twelve child views of a compact player layout rooted in a
 * ConstraintLayout. These are transport buttons, a controls area, title and time text, two
 * progress bars, a media button view, a seek bar and a footer. bind resolves the IDs one after
 * another and leaves the labelled block on the first null, so the final statements can name that
 * ID in a NullPointerException. On success the root is cast and passed, with every found view, to
 * the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.player.MediaButtonViewImpl;

public final class CompactPlayerBinding {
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

  @NonNull
  public final TextView titleText;

  /**
   * progressBar and bufferBar share the ProgressBar type and differ only by ID (progress_bar_2
   * versus buffer_bar), so swapping those IDs in bind swaps which bar each field refers to.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar bufferBar;

  /**
   * The view under media_button_view must be a MediaButtonViewImpl, or the typed assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final MediaButtonViewImpl mediaButtonView;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * bind passes the arguments by position. Reordering parameters of the same type, such as the
   * four ImageButtons, would still compile but bind the wrong views.
   */
  private CompactPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton previousButton, @NonNull ImageButton playButton,
      @NonNull ImageButton nextButton, @NonNull ImageButton skipButton,
      @NonNull ConstraintLayout controlsLayout, @NonNull TextView titleText,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar bufferBar,
      @NonNull MediaButtonViewImpl mediaButtonView, @NonNull TextView timeText,
      @NonNull SeekBar seekBar, @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.previousButton = previousButton;
    this.playButton = playButton;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
    this.controlsLayout = controlsLayout;
    this.titleText = titleText;
    this.progressBar = progressBar;
    this.bufferBar = bufferBar;
    this.mediaButtonView = mediaButtonView;
    this.timeText = timeText;
    this.seekBar = seekBar;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There are twelve lookups. If the first five succeed and title_text_4 is missing, id is left at
   * R.id.title_text_4 and the remaining six lookups are skipped.
   */
  @NonNull
  public static CompactPlayerBinding bind(@NonNull View rootView) {
    // Any failed lookup leaves the block so the missing ID can be reported.
    int id;
    missingId: {
      id = R.id.previous_button;
      ImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      ImageButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      ConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      // This is title_text_4, a different ID from the title_text_3 that the cast bindings look up.
      id = R.id.title_text_4;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.progress_bar_2;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.buffer_bar;
      ProgressBar bufferBar = ViewBindings.findChildViewById(rootView, id);
      if (bufferBar == null) {
        break missingId;
      }

      id = R.id.media_button_view;
      MediaButtonViewImpl mediaButtonView = ViewBindings.findChildViewById(rootView, id);
      if (mediaButtonView == null) {
        break missingId;
      }

      id = R.id.time_text_2;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // All twelve views are non-null here, so the only remaining failure is the ConstraintLayout
      // cast of the root.
      return new CompactPlayerBinding((ConstraintLayout) rootView, previousButton, playButton,
          nextButton, skipButton, controlsLayout, titleText, progressBar, bufferBar,
          mediaButtonView, timeText, seekBar, footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
