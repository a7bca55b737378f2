/*
 * Binds a LinearLayout root holding three SettingsItemWithRadioButton rows, exposed as the first,
 * second and third options. bind takes an inflated root and finds the rows in that order under the
 * ids ending in _2, failing on the first absent one. The class exposes the rows only and keeps the
 * root reference private.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.widget.SettingsItemWithRadioButton;

public final class SettingsRadioBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each option must be a SettingsItemWithRadioButton. A view of another type under the id makes
   * the cast throw ClassCastException.
   */
  @NonNull
  public final SettingsItemWithRadioButton firstOption;

  @NonNull
  public final SettingsItemWithRadioButton secondOption;

  @NonNull
  public final SettingsItemWithRadioButton thirdOption;

  private SettingsRadioBinding(@NonNull LinearLayout rootView,
      @NonNull SettingsItemWithRadioButton firstOption,
      @NonNull SettingsItemWithRadioButton secondOption,
      @NonNull SettingsItemWithRadioButton thirdOption) {
    this.rootView = rootView;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.thirdOption = thirdOption;
  }

  @NonNull
  public static SettingsRadioBinding bind(@NonNull View view) {
    int id;
    // The block exits early with id naming the missing row. If the second row is absent, the third
    // is never looked up and the message names second_option_2.
    missingId: {
      id = R.id.first_option_2;
      SettingsItemWithRadioButton firstOption = (SettingsItemWithRadioButton) ViewBindings.findChildViewById(view, R.id.first_option_2);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.second_option_2;
      SettingsItemWithRadioButton secondOption = (SettingsItemWithRadioButton) ViewBindings.findChildViewById(view, R.id.second_option_2);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.third_option_2;
      SettingsItemWithRadioButton thirdOption = (SettingsItemWithRadioButton) ViewBindings.findChildViewById(view, R.id.third_option_2);
      if (thirdOption == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new SettingsRadioBinding((LinearLayout) view, firstOption, secondOption, thirdOption);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
