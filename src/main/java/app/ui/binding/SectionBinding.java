/*
 * Binds a LinearLayout section made of two nested bindings: content_panel through
 * CastControlsBinding and footer_panel through NowPlayingBinding. Each child is looked up as a
 * plain View, checked for null and bound at once, so the content group's nested bind runs before
 * the footer is looked up. The binding keeps only the nested bindings and the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class SectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CastControlsBinding contentPanel;

  @NonNull
  public final NowPlayingBinding footerPanel;

  private SectionBinding(@NonNull LinearLayout rootView, @NonNull CastControlsBinding contentPanel,
      @NonNull NowPlayingBinding footerPanel) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.footerPanel = footerPanel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.content_panel;
      View contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates before footer_panel is looked up.
      CastControlsBinding binding_contentPanel = CastControlsBinding.bind(contentPanel);

      id = R.id.footer_panel;
      View footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }
      NowPlayingBinding binding_footerPanel = NowPlayingBinding.bind(footerPanel);

      // The root cast comes last, so a wrong root type fails only after both nested binds
      // succeeded.
      return new SectionBinding((LinearLayout) rootView, binding_contentPanel, binding_footerPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
