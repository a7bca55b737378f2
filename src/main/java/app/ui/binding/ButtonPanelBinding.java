/*
 * Binds the button panel layout, which has thirteen buttons and a toolbar under a LinearLayout
 * root, and exposes them as final fields. inflate builds the tree from R.layout.button_panel,
 * optionally adds it to a parent, then hands the root to bind; bind can also be called directly on
 * a tree inflated elsewhere. bind resolves the children in a fixed order and either returns a
 * binding whose fields are all non-null or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;

import com.quarator.sounds.R;


public final class ButtonPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final Button fifthButton;

  @NonNull
  public final Button sixthButton;

  @NonNull
  public final Button seventhButton;

  @NonNull
  public final Button eighthButton;

  @NonNull
  public final Button ninthButton;

  @NonNull
  public final Button tenthButton;

  @NonNull
  public final Button eleventhButton;

  @NonNull
  public final Button twelfthButton;

  @NonNull
  public final Button thirteenthButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every child has been checked non-null.
   */
  private ButtonPanelBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthButton,
      @NonNull Button fifthButton, @NonNull Button sixthButton, @NonNull Button seventhButton,
      @NonNull Button eighthButton, @NonNull Button ninthButton, @NonNull Button tenthButton,
      @NonNull Button eleventhButton, @NonNull Button twelfthButton,
      @NonNull Button thirteenthButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.fifthButton = fifthButton;
    this.sixthButton = sixthButton;
    this.seventhButton = seventhButton;
    this.eighthButton = eighthButton;
    this.ninthButton = ninthButton;
    this.tenthButton = tenthButton;
    this.eleventhButton = eleventhButton;
    this.twelfthButton = twelfthButton;
    this.thirteenthButton = thirteenthButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater does not add the view itself; a non-null parent still
    // supplies the layout params the root gets, and the add below happens at most once, under the
    // caller's flag.
    View root = inflater.inflate(R.layout.button_panel, parent, false);
    if (attachToParent) {
      // With attachToParent true the caller must pass a non-null parent, since addView is called
      // on it directly.
      parent.addView(root);
    }
    // Children are resolved after attaching, so if bind throws, the view is already in parent.
    return bind(root);
  }

  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path
    // below, with id left at the failing lookup.
    missingId: {
      id = R.id.first_button;
      // Each result is cast to the declared widget type; a view with the right id but another
      // class fails here with ClassCastException rather than the missing-view error.
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.third_button;
      Button thirdButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.fourth_button;
      Button fourthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.fifth_button;
      Button fifthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fifthButton == null) {
        break missingId;
      }

      id = R.id.sixth_button;
      Button sixthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sixthButton == null) {
        break missingId;
      }

      id = R.id.seventh_button;
      Button seventhButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (seventhButton == null) {
        break missingId;
      }

      id = R.id.eighth_button;
      Button eighthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (eighthButton == null) {
        break missingId;
      }

      id = R.id.ninth_button;
      Button ninthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (ninthButton == null) {
        break missingId;
      }

      id = R.id.tenth_button;
      Button tenthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (tenthButton == null) {
        break missingId;
      }

      id = R.id.eleventh_button;
      Button eleventhButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (eleventhButton == null) {
        break missingId;
      }

      id = R.id.twelfth_button;
      Button twelfthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (twelfthButton == null) {
        break missingId;
      }

      id = R.id.thirteenth_button;
      Button thirteenthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (thirteenthButton == null) {
        break missingId;
      }

      // The toolbar is checked last, so if both it and a button are absent, the button's id is the
      // one reported.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ButtonPanelBinding((LinearLayout) rootView, firstButton, secondButton, thirdButton,
          fourthButton, fifthButton, sixthButton, seventhButton, eighthButton, ninthButton,
          tenthButton, eleventhButton, twelfthButton, thirteenthButton, toolbar);
    }
    // Example: if fourth_button is absent, the first three lookups succeed, id is
    // R.id.fourth_button at the break, and the message ends with that id's name in
    // package:id/fourth_button form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
