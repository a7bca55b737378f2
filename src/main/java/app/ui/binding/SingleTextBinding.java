/*
 * Binds the single_text layout, whose root is itself the TextView, so rootView and text refer to
 * the same object. The short inflate overload inflates with no parent and does not attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarator.sounds.R;

public final class SingleTextBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private SingleTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View view) {
    // No child lookup happens here, so the root is checked directly. A root that is not a TextView
    // makes the cast below throw ClassCastException.
    if (view == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) view;
    return new SingleTextBinding(text, text);
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root receives no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.single_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
