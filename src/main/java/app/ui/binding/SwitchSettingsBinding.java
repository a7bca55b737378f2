/*
 * Binds a settings screen: a LinearLayout container, an ItemWithSwitch, a nested header binding
 * and a toolbar under a LinearLayout root. bind resolves the children by id in order. For the
 * header, it first finds the included view and then hands it to SettingsRadioTextBinding.bind,
 * storing that binding rather than the view. Any absent child ends bind with an exception naming
 * its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.widget.ItemWithSwitch;


public final class SwitchSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ItemWithSwitch switchItem;

  @NonNull
  public final SettingsRadioTextBinding header;

  @NonNull
  public final Toolbar toolbar;

  private SwitchSettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
                                @NonNull ItemWithSwitch switchItem,
                                @NonNull SettingsRadioTextBinding header,
                                @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.switchItem = switchItem;
    this.header = header;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SwitchSettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.container_4;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.switch_item_2;
      ItemWithSwitch switchItem = (ItemWithSwitch) ViewBindings.findChildViewById(rootView, id);
      if (switchItem == null) {
        break missingId;
      }

      id = R.id.header;
      // Only presence is checked here; the view is then passed to SettingsRadioTextBinding.bind,
      // and any exception that call throws reaches the caller directly instead of going through
      // the missing-id path below.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      SettingsRadioTextBinding binding_header = SettingsRadioTextBinding.bind(header);

      id = R.id.toolbar_2;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SwitchSettingsBinding((LinearLayout) rootView, container, switchItem,
          binding_header, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
