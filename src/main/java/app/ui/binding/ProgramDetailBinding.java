/*
 * Binds a program detail layout whose ConstraintLayout root holds a title, three LinearLayout
 * containers and three text views. bind looks each child up by id in a fixed order, stores them
 * through the private constructor, and throws naming the first id it cannot find. Callers
 * therefore either get every field filled or no binding at all; getRoot hands back the root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarator.sounds.R;


public final class ProgramDetailBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final LinearLayout thirdContainer;

  /**
   * The three text fields take ids first_text_5, second_text_5 and third_text in order; each view
   * found must be a TextView, or the cast in bind fails.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  private ProgramDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
                               @NonNull LinearLayout firstContainer,
                               @NonNull LinearLayout secondContainer,
                               @NonNull LinearLayout thirdContainer, @NonNull TextView firstText,
                               @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.title = title;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.thirdContainer = thirdContainer;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The label marks the block that a failed lookup breaks out of, skipping the constructor; code
    // after the block runs only on that path.
    missingId: {
      id = R.id.title_3;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.first_container;
      LinearLayout firstContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = R.id.second_container;
      LinearLayout secondContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = R.id.third_container;
      LinearLayout thirdContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdContainer == null) {
        break missingId;
      }

      id = R.id.first_text_5;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text_5;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs last, after all seven lookups, so a wrong root type
      // shows up as ClassCastException only once every child is present.
      return new ProgramDetailBinding((ConstraintLayout) rootView, title, firstContainer,
          secondContainer, thirdContainer, firstText, secondText, thirdText);
    }
    // Example: if third_container is absent, the title and first two containers are found, id is
    // R.id.third_container at the break, and that name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
