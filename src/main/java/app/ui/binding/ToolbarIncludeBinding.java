/*
 * Binds a LinearLayout root that holds a toolbar and an included header, which is wrapped in its
 * own SettingsRadioBinding. bind finds the header view, binds it, then finds the toolbar, and
 * throws naming the first id not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;

import com.quarator.sounds.R;


public final class ToolbarIncludeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingsRadioBinding header;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarIncludeBinding(@NonNull LinearLayout rootView,
                                @NonNull SettingsRadioBinding header, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.header = header;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ToolbarIncludeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.header_3;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar lookup, so an error inside it surfaces before a
      // missing toolbar_2 could be reported.
      SettingsRadioBinding binding_header = SettingsRadioBinding.bind(header);

      id = R.id.toolbar_2;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarIncludeBinding((LinearLayout) rootView, binding_header, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
