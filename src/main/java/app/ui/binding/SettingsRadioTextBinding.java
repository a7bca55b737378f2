package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.ui.view.widget.SettingsItemWithRadioButton;

/**
 * Three radio options plus a TextView label, all required. There is no getRoot accessor.
 */
public final class SettingsRadioTextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingsItemWithRadioButton firstOption;

  @NonNull
  public final SettingsItemWithRadioButton secondOption;

  @NonNull
  public final SettingsItemWithRadioButton thirdOption;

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
    // The labelled block lets every failed check share one throw. id must be assigned before each
    // call, or the message would name the previous view.
    missingId: {
      id = 2131362129;
      SettingsItemWithRadioButton firstOption = (SettingsItemWithRadioButton) ViewBindings.findChildViewById(view, 2131362129);
      if (firstOption == null) {
        break missingId;
      }

      id = 2131362130;
      SettingsItemWithRadioButton secondOption = (SettingsItemWithRadioButton) ViewBindings.findChildViewById(view, 2131362130);
      if (secondOption == null) {
        break missingId;
      }

      id = 2131362131;
      SettingsItemWithRadioButton thirdOption = (SettingsItemWithRadioButton) ViewBindings.findChildViewById(view, 2131362131);
      if (thirdOption == null) {
        break missingId;
      }

      id = 2131362132;
      // A view at this ID that is not a TextView throws ClassCastException instead of the
      // NullPointerException below.
      TextView label = (TextView) ViewBindings.findChildViewById(view, 2131362132);
      if (label == null) {
        break missingId;
      }

      return new SettingsRadioTextBinding((LinearLayout) view, firstOption, secondOption,
          thirdOption, label);
    }
    // getResourceName throws Resources.NotFoundException if id is not a known resource ID.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
