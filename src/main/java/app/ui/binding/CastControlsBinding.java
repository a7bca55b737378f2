/*
 * Binds the four child views of a cast controls layout, rooted in a ConstraintLayout, to public
 * final fields. bind resolves them in order, leaves the labelled block at the first ID not found
 * and throws a NullPointerException naming it. Otherwise it builds the instance through the
 * private constructor, and the root is held in the private rootView field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.cast.CustomMediaRouteButton;

public final class CastControlsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomMediaRouteButton castButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView subtitleText;

  private CastControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomMediaRouteButton castButton, @NonNull TextView titleText,
      @NonNull ImageButton closeButton, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.castButton = castButton;
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.subtitleText = subtitleText;
  }

  /**
   * There are four lookups, from cast_button first to subtitle_text_3 last. If only
   * subtitle_text_3 is absent, the first three succeed and the error names that ID.
   */
  @NonNull
  public static CastControlsBinding bind(@NonNull View rootView) {
    // Any failed lookup leaves the block so the missing ID can be reported.
    int id;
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

      id = R.id.action_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.subtitle_text_3;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is narrowed last, so a wrong root type shows up as ClassCastException only when
      // all four children exist.
      return new CastControlsBinding((ConstraintLayout) rootView, castButton, titleText, closeButton,
          subtitleText);
    }
    // Reached only through a break, when id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
