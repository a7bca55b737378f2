/*
 * Binds the image_text_row2 layout: a LinearLayout root holding an image, a spacer, a text view, a
 * nested container and a custom fading text view. inflate builds the tree and forwards it to bind,
 * which finds the five children in that order and throws a NullPointerException naming the first
 * missing id. A returned binding therefore never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.utils.FadeOnPressedTextView;

public final class ModuleTitleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FadeOnPressedTextView fadeTextView;

  private ModuleTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull Space spacer, @NonNull TextView textView, @NonNull LinearLayout container,
      @NonNull FadeOnPressedTextView fadeTextView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.spacer = spacer;
    this.textView = textView;
    this.container = container;
    this.fadeTextView = fadeTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleTitleBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. With attachToParent true, the later addView
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.image_text_row2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleTitleBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.spacer;
      // Even the Space is required, so a layout without the spacer id fails binding although that
      // view holds no content.
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.container_3;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fade_text_view;
      // The found view is cast to FadeOnPressedTextView at this assignment, so a plain TextView
      // carrying this id throws ClassCastException rather than the missing-id error.
      FadeOnPressedTextView fadeTextView = ViewBindings.findChildViewById(rootView, id);
      if (fadeTextView == null) {
        break missingId;
      }

      // All five ids are searched from the root, so container need not enclose the other views for
      // binding to succeed.
      return new ModuleTitleBinding((LinearLayout) rootView, imageView, spacer, textView,
          container, fadeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
