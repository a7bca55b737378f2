/*
 * Holds typed references to the seven child views of a cast bar layout whose root is a
 * ConstraintLayout. The static bind method looks the views up by resource ID in a fixed order and
 * stops at the first one not found, reporting it by name in a NullPointerException. Only when
 * every lookup succeeds does it cast the root and call the private constructor, after which
 * callers use the public final fields and getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.cast.CustomMediaRouteButton;

public final class CastBarBinding {
  /**
   * Exposed only through getRoot; it is the same object passed to bind, narrowed to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The generic lookup result is assigned to a CustomMediaRouteButton variable, so a view of
   * another class under cast_button throws ClassCastException in bind.
   */
  @NonNull
  public final CustomMediaRouteButton castButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LinearLayout actionsContainer;

  private CastBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomMediaRouteButton castButton, @NonNull TextView titleText,
      @NonNull ImageButton closeButton, @NonNull ImageButton actionButton,
      @NonNull TextView subtitleText, @NonNull TextView timeText,
      @NonNull LinearLayout actionsContainer) {
    this.rootView = rootView;
    this.castButton = castButton;
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.actionButton = actionButton;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.actionsContainer = actionsContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The lookups run in field order. For example, with cast_button present but title_text_3 absent,
   * the block is left with id set to R.id.title_text_3, and the five later IDs are never tried.
   */
  @NonNull
  public static CastBarBinding bind(@NonNull View rootView) {
    // Any failed lookup leaves the block so the missing ID can be reported.
    int id;
    // Every path inside this block either returns or breaks, so the code after it runs only after
    // a break and never on success.
    missingId: {
      id = R.id.cast_button;
      CustomMediaRouteButton castButton = ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.title_text_3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.action_button;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.subtitle_text_3;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.actions_container;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      // The root is cast only after all seven children exist, so a root that is not a
      // ConstraintLayout raises ClassCastException rather than the missing-view error.
      return new CastBarBinding((ConstraintLayout) rootView, castButton, titleText, closeButton,
          actionButton, subtitleText, timeText, actionsContainer);
    }
    // Turns the numeric ID back into its full resource name for the message;
    // Resources.NotFoundException is thrown instead if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
