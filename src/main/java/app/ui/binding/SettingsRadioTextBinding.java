/*
 * Binds a LinearLayout root holding three SettingsItemWithRadioButton rows and a TextView label,
 * using the ids first_option, second_option, third_option and label. bind takes an inflated root
 * and checks the children in that order. Any absent child stops the lookups and is named in a
 * NullPointerException.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.widget.SettingsItemWithRadioButton;

public final class SettingsRadioTextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingsItemWithRadioButton firstOption;

  @NonNull
  public final SettingsItemWithRadioButton secondOption;

  @NonNull
  public final SettingsItemWithRadioButton thirdOption;

  /**
   * The label is looked up last, so it is reported missing only when all three option rows are
   * present.
   */
  @NonNull
  public final TextView label;

  private SettingsRadioTextBinding(@NonNull LinearLayout rootView,
      @NonNull SettingsItemWithRadioButton firstOption,
      @NonNull SettingsItemWithRadioButton secondOption,
      @NonNull SettingsItemWithRadioButton thirdOption, @NonNull TextView label) {
    this.rootView = rootView;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.thirdOption = thirdOption;
    this.label = label;
  }

  @NonNull
  public static SettingsRadioTextBinding bind(@NonNull View view) {
    int id;
    // id always matches the lookup being tried. Breaking out leaves it on the failing child, and
    // getResourceName below turns it into a readable name.
    missingId: {
      id = R.id.first_option;
      SettingsItemWithRadioButton firstOption = (SettingsItemWithRadioButton) ViewBindings.findChildViewById(view, R.id.first_option);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.second_option;
      SettingsItemWithRadioButton secondOption = (SettingsItemWithRadioButton) ViewBindings.findChildViewById(view, R.id.second_option);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.third_option;
      SettingsItemWithRadioButton thirdOption = (SettingsItemWithRadioButton) ViewBindings.findChildViewById(view, R.id.third_option);
      if (thirdOption == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(view, R.id.label);
      if (label == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all four
      // lookups succeeded.
      return new SettingsRadioTextBinding((LinearLayout) view, firstOption, secondOption,
          thirdOption, label);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
