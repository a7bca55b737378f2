/*
 * Holds the views of a tabbed screen rooted in a LinearLayout: an included header wrapped in its
 * own binding, two frame panels, a title, a coordinator layout, a custom tab layout and a content
 * frame. bind resolves the header first and binds it before checking the other six ids in order.
 * It then casts the root and builds the holder. Any absent id stops the process with a
 * NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.widget.CustomTabLayout;


public final class TabsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stored as the binding object built from the header view, not as the view itself.
   */
  @NonNull
  public final MediaPlayerBinding headerBinding;

  @NonNull
  public final FrameLayout firstPanel;

  @NonNull
  public final FrameLayout secondPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final CustomTabLayout tabLayout;

  @NonNull
  public final FrameLayout contentFrame;

  private TabsBinding(@NonNull LinearLayout rootView, @NonNull MediaPlayerBinding headerBinding,
      @NonNull FrameLayout firstPanel, @NonNull FrameLayout secondPanel,
      @NonNull TextView titleText, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull CustomTabLayout tabLayout, @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.titleText = titleText;
    this.coordinatorLayout = coordinatorLayout;
    this.tabLayout = tabLayout;
    this.contentFrame = contentFrame;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    missingId: {
      id = R.id.header_binding;
      // The header must be checked for null before its own bind is called, so the nested bind
      // always receives the view that was found.
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      MediaPlayerBinding binding_headerBinding = MediaPlayerBinding.bind(headerBinding);

      id = R.id.first_panel;
      FrameLayout firstPanel = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.second_panel;
      FrameLayout secondPanel = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = R.id.title_text_8;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.coordinator_layout_2;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // A view of any class other than CustomTabLayout under tab_layout fails this cast with
      // ClassCastException, not with the missing-view error.
      CustomTabLayout tabLayout = (CustomTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.content_frame_2;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // Reaching this line means all seven ids resolved; the LinearLayout cast on the root is the
      // last check.
      return new TabsBinding((LinearLayout) rootView, binding_headerBinding, firstPanel,
          secondPanel, titleText, coordinatorLayout, tabLayout, contentFrame);
    }
    // id still holds the value assigned just before the failing lookup, so the message names that
    // view, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
