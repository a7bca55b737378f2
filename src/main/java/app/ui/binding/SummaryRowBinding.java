/*
 * Binds a summary row: a divider and three text views under a LinearLayout root. bind takes a tree
 * the caller has already inflated, finds each child by id in order, and keeps the divider as a
 * plain View. It throws naming the first id that is absent; rootView stays private to the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;


public final class SummaryRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  private SummaryRowBinding(@NonNull LinearLayout rootView, @NonNull View divider,
                            @NonNull TextView titleText, @NonNull TextView subtitleText,
                            @NonNull TextView valueText) {
    this.rootView = rootView;
    this.divider = divider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
  }

  @NonNull
  public static SummaryRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.divider_5;
      // There is no cast here, so a view of any type carrying R.id.divider_5 is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title_text_10;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_7;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // All four children are known non-null at this point; the root cast to LinearLayout is the
      // last step that can fail.
      return new SummaryRowBinding((LinearLayout) rootView, divider, titleText, subtitleText,
          valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
