/*
 * Binds a view-state layout: two LinearLayout sections and two labels under a LinearLayout root.
 * bind looks up the sections first and the labels second, passes all four to the private
 * constructor, and throws naming the first missing id. getRoot returns the root for callers that
 * place the tree on screen.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;


public final class ViewStateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout firstSection;

  @NonNull
  public final LinearLayout secondSection;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  private ViewStateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout firstSection,
                           @NonNull LinearLayout secondSection, @NonNull TextView firstLabel,
                           @NonNull TextView secondLabel) {
    this.rootView = rootView;
    this.firstSection = firstSection;
    this.secondSection = secondSection;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Lookup order decides the message: with both second_section and first_label absent, the break
    // after second_section fires first, and only that id is reported.
    missingId: {
      id = R.id.first_section;
      LinearLayout firstSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstSection == null) {
        break missingId;
      }

      id = R.id.second_section;
      LinearLayout secondSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondSection == null) {
        break missingId;
      }

      id = R.id.first_label;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.second_label;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a LinearLayout
      // raises ClassCastException here.
      return new ViewStateBinding((LinearLayout) rootView, firstSection, secondSection, firstLabel,
          secondLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
