/*
 * Binds a promo panel under a ConstraintLayout root with twelve required children. Three of them
 * are wrapped in nested bindings as soon as they are found: header_panel through GuidelineBinding,
 * icon_panel through ImagePairBinding and promo_footer_panel through CompactPlayerBinding. The
 * rest are kept as views. An absent child ends the search, and the exception names that child's
 * id. An exception from a nested bind propagates as it is, before any later lookup.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.utils.FadeOnPressedLinearLayout;

public final class PromoPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final GuidelineBinding headerPanel;

  @NonNull
  public final ImagePairBinding iconPanel;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final CompactPlayerBinding footerPanel;

  @NonNull
  public final FadeOnPressedLinearLayout pressableLayout;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView bottomText;

  /**
   * Private, so only bind creates instances, after all twelve checks have passed.
   */
  private PromoPanelBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView labelText, @NonNull LinearLayout container,
      @NonNull GuidelineBinding headerPanel, @NonNull ImagePairBinding iconPanel,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
      @NonNull CompactPlayerBinding footerPanel,
      @NonNull FadeOnPressedLinearLayout pressableLayout,
      @NonNull LinearLayout bottomContainer, @NonNull TextView bottomText) {
    this.rootView = rootView;
    this.divider = divider;
    this.labelText = labelText;
    this.container = container;
    this.headerPanel = headerPanel;
    this.iconPanel = iconPanel;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.footerPanel = footerPanel;
    this.pressableLayout = pressableLayout;
    this.bottomContainer = bottomContainer;
    this.bottomText = bottomText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.divider;
      // Kept as a plain View, so a view of any class with this id passes.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.header_panel;
      View headerPanel = ViewBindings.findChildViewById(rootView, id);
      if (headerPanel == null) {
        break missingId;
      }
      // Runs before icon_panel is looked up, so a failure inside the header group comes before any
      // icon check.
      GuidelineBinding binding_headerPanel = GuidelineBinding.bind(headerPanel);

      id = R.id.icon_panel;
      View iconPanel = ViewBindings.findChildViewById(rootView, id);
      if (iconPanel == null) {
        break missingId;
      }
      // ImagePairBinding.bind casts the found view itself, so icon_panel must be an ImageView.
      ImagePairBinding binding_iconPanel = ImagePairBinding.bind(iconPanel);

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.promo_footer_panel;
      View footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }
      // Runs only after the three text views exist, so a footer problem surfaces only once
      // first_text, second_text and third_text are all present.
      CompactPlayerBinding binding_footerPanel = CompactPlayerBinding.bind(footerPanel);

      id = R.id.pressable_layout;
      // The custom FadeOnPressedLinearLayout type must match for the inferred cast to succeed.
      FadeOnPressedLinearLayout pressableLayout = ViewBindings.findChildViewById(rootView, id);
      if (pressableLayout == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottom_text;
      TextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      return new PromoPanelBinding((ConstraintLayout) rootView, divider, labelText, container,
          binding_headerPanel, binding_iconPanel, firstText, secondText, thirdText,
          binding_footerPanel, pressableLayout, bottomContainer, bottomText);
    }
    // Example: if only bottom_container is absent, the ten earlier checks pass, id holds
    // bottom_container and the message names it. bottom_text is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
