/*
 * Gathers the controls of a settings screen rooted in a LinearLayout: eight numbered buttons, a
 * save button, four rows, two switch items, a toolbar, and two included sections wrapped by their
 * own binding types. inflate builds the tree from the settings layout and hands it to bind, which
 * resolves all eighteen ids in a fixed order. The holder is created only when every lookup
 * succeeds. Otherwise bind throws a NullPointerException naming the first missing id and returns
 * nothing.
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
import com.quarator.sounds.ui.view.widget.ItemWithSwitch;


public final class SettingsBinding {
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

  /**
   * An included section exposed as its binding object rather than as a View; bind creates it from
   * the view found under the player controls id.
   */
  @NonNull
  public final AccountDetailsBinding playerControls;

  /**
   * bind requires the view under this id to be an ItemWithSwitch or a subclass of it; any other
   * type makes the cast throw ClassCastException.
   */
  @NonNull
  public final ItemWithSwitch notificationSwitch;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final ItemWithSwitch autoPlaySwitch;

  /**
   * This is the androidx.appcompat Toolbar, not the framework android.widget.Toolbar; the view
   * under toolbar_2 must be an instance of this class for the cast in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final ImageTextPairBinding footer;

  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthButton,
      @NonNull Button fifthButton, @NonNull Button sixthButton, @NonNull Button seventhButton,
      @NonNull Button eighthButton, @NonNull AccountDetailsBinding playerControls,
      @NonNull ItemWithSwitch notificationSwitch, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout secondRow, @NonNull LinearLayout thirdRow,
      @NonNull LinearLayout fourthRow, @NonNull ItemWithSwitch autoPlaySwitch,
      @NonNull Toolbar toolbar, @NonNull Button saveButton, @NonNull ImageTextPairBinding footer) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.fifthButton = fifthButton;
    this.sixthButton = sixthButton;
    this.seventhButton = seventhButton;
    this.eighthButton = eighthButton;
    this.playerControls = playerControls;
    this.notificationSwitch = notificationSwitch;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.autoPlaySwitch = autoPlaySwitch;
    this.toolbar = toolbar;
    this.saveButton = saveButton;
    this.footer = footer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own LinearLayout root, which bind then
    // casts. When attachToParent is true, the view is added to parent afterwards, so parent must
    // not be null in that case.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    // The order of lookups fixes which id is reported when several are absent. For example, in a
    // layout lacking both the third button and the footer, bind stops at third_button_2 and never
    // searches for the footer.
    missingId: {
      id = R.id.first_button_2;
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button_2;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.third_button_2;
      Button thirdButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.fourth_button_2;
      Button fourthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.fifth_button_2;
      Button fifthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fifthButton == null) {
        break missingId;
      }

      id = R.id.sixth_button_2;
      Button sixthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sixthButton == null) {
        break missingId;
      }

      id = R.id.seventh_button_2;
      Button seventhButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (seventhButton == null) {
        break missingId;
      }

      id = R.id.eighth_button_2;
      Button eighthButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (eighthButton == null) {
        break missingId;
      }

      id = R.id.player_controls;
      // Looked up as a plain View because, once it is non-null, it is handed to
      // AccountDetailsBinding.bind, and the resulting binding is what the constructor stores.
      View playerControls = ViewBindings.findChildViewById(rootView, id);
      if (playerControls == null) {
        break missingId;
      }
      AccountDetailsBinding binding_playerControls = AccountDetailsBinding.bind(playerControls);

      id = R.id.notification_switch;
      ItemWithSwitch notificationSwitch = (ItemWithSwitch) ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.first_row;
      LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.second_row;
      LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.third_row;
      LinearLayout thirdRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.fourth_row;
      LinearLayout fourthRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = R.id.auto_play_switch;
      ItemWithSwitch autoPlaySwitch = (ItemWithSwitch) ViewBindings.findChildViewById(rootView, id);
      if (autoPlaySwitch == null) {
        break missingId;
      }

      id = R.id.toolbar_2;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.footer;
      // Same pattern as the player controls: the footer view is null-checked before
      // ImageTextPairBinding.bind is called on it.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      ImageTextPairBinding binding_footer = ImageTextPairBinding.bind(footer);

      // The root is cast to LinearLayout only here, after all eighteen lookups, so a wrongly typed
      // root surfaces as ClassCastException rather than as a missing-id message.
      return new SettingsBinding((LinearLayout) rootView, firstButton, secondButton, thirdButton,
          fourthButton, fifthButton, sixthButton, seventhButton, eighthButton,
          binding_playerControls, notificationSwitch, firstRow, secondRow, thirdRow, fourthRow,
          autoPlaySwitch, toolbar, saveButton, binding_footer);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message;
    // it throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
