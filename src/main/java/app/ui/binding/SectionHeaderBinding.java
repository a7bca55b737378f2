/*
 * Binds a LinearLayout header made of two nested bindings, with content_panel bound through
 * CastBarBinding and footer_panel through NowPlayingBinding. The ids are the same as in
 * SectionBinding, so which nested binding applies depends on which bind is called, not on the
 * view. The content group is bound before the footer is looked up, and the first absent child is
 * named in the exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;

public final class SectionHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CastBarBinding contentPanel;

  @NonNull
  public final NowPlayingBinding footerPanel;

  private SectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CastBarBinding contentPanel, @NonNull NowPlayingBinding footerPanel) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.footerPanel = footerPanel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.content_panel;
      View contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates before footer_panel is looked up.
      CastBarBinding binding_contentPanel = CastBarBinding.bind(contentPanel);

      id = R.id.footer_panel;
      View footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }
      NowPlayingBinding binding_footerPanel = NowPlayingBinding.bind(footerPanel);

      // The root cast comes last, so a wrong root type fails only after both nested binds
      // succeeded.
      return new SectionHeaderBinding((LinearLayout) rootView, binding_contentPanel,
          binding_footerPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
