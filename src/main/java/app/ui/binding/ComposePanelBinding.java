/*
 * Holds typed references to a LinearLayout-rooted screen with two ComposeView hosts, a
 * RecyclerView, an inner LinearLayout and an included row wrapped as ItemRowBinding. The static
 * bind looks up each child in a fixed order and calls the private constructor only when all are
 * present, so an instance never has a null field. The first absent child ends the search with a
 * NullPointerException that names its id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;

import com.quarator.sounds.R;

public final class ComposePanelBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ItemRowBinding sectionOne;

    @NonNull
    public final ComposeView composeBottom;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ComposeView composeTop;

    private ComposePanelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
                                @NonNull ItemRowBinding sectionOne, @NonNull ComposeView composeBottom,
                                @NonNull RecyclerView recyclerView, @NonNull ComposeView composeTop) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.sectionOne = sectionOne;
        this.composeBottom = composeBottom;
        this.recyclerView = recyclerView;
        this.composeTop = composeTop;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComposePanelBinding bind(@NonNull View rootView) {
        // id holds the last required view looked up, for the error message.
        int id;
        // Each lookup stores its id before searching, and breaking out of the labeled block skips
        // the return while leaving id at the absent view. For example, with content_layout_5 and
        // included_header present but compose_bottom absent, the break happens at the third check
        // and the message names compose_bottom.
        missingId: {
            id = R.id.content_layout_5;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.included_header;
            View sectionOne = ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }
            // ItemRowBinding.bind runs only once the included view is known to exist, and any
            // exception it throws propagates unchanged.
            ItemRowBinding sectionOneBinding = ItemRowBinding.bind(sectionOne);

            id = R.id.compose_bottom;
            ComposeView composeBottom = (ComposeView) ViewBindings.findChildViewById(rootView, id);
            if (composeBottom == null) {
                break missingId;
            }

            id = R.id.recycler_view_6;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.compose_top;
            ComposeView composeTop = (ComposeView) ViewBindings.findChildViewById(rootView, id);
            if (composeTop == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after every child was found, so a root
            // of another type fails with ClassCastException rather than the missing-view error.
            return new ComposePanelBinding((LinearLayout) rootView, contentLayout, sectionOneBinding,
                    composeBottom, recyclerView, composeTop);
        }
        // getResourceName turns the stored integer into its full name, of the form
        // package:id/entry, so the message says which child is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
