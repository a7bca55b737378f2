/*
 * Binds a detail layout whose ConstraintLayout root holds a title, three LinearLayout containers,
 * a ViewStub and two text views. bind looks each one up by id in a fixed order and passes them to
 * the private constructor; getRoot returns the root for placing the tree on screen. If any lookup
 * comes back null, bind throws with that id's resource name instead of returning a partial
 * binding.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarator.sounds.R;


public final class DetailBinding {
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
   * Looked up by R.id.first_text_5; the view holding that id must be a ViewStub when bind runs, or
   * the cast fails.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private DetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
                        @NonNull LinearLayout firstContainer, @NonNull LinearLayout secondContainer,
                        @NonNull LinearLayout thirdContainer, @NonNull ViewStub stub,
                        @NonNull TextView firstText, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.title = title;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.thirdContainer = thirdContainer;
    this.stub = stub;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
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

      // The stub takes R.id.first_text_5, and the next two lookups fill firstText from
      // second_text_5 and secondText from third_text, so any change to the ids must follow this
      // mapping rather than the field names.
      id = R.id.first_text_5;
      ViewStub stub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      id = R.id.second_text_5;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed, so a root of the wrong type is
      // reported as ClassCastException here.
      return new DetailBinding((ConstraintLayout) rootView, title, firstContainer, secondContainer,
          thirdContainer, stub, firstText, secondText);
    }
    // id holds the failing lookup's id; for example, a missing second_container leaves id at
    // R.id.second_container, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
