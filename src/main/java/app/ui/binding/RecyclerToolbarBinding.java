/*
 * Binds a LinearLayout root containing a RecyclerView and a Toolbar, both required. bind takes a
 * root the caller has already inflated. It checks the list first and the toolbar second, then
 * throws with the resource name of the first missing id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quarator.sounds.R;

public final class RecyclerToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private RecyclerToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerToolbarBinding bind(@NonNull View view) {
    int id;
    // id is reassigned before each lookup. If recycler_view_4 is present but toolbar is not, the
    // break leaves id at R.id.toolbar and the message names toolbar.
    missingId: {
      id = R.id.recycler_view_4;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view_4);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Both children were found. The cast still throws ClassCastException when the root is not a
      // LinearLayout.
      return new RecyclerToolbarBinding((LinearLayout) view, recyclerView, toolbar);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
