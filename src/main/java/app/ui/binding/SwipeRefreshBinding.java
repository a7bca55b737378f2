/*
 * Binds a LinearLayout-rooted screen built around a SwipeRefreshLayout, a RecyclerView, a
 * FrameLayout container, a nested ViewStateBinding and a CoordinatorLayout, all required. It also
 * holds an optional title, two optional nested sections and an optional Toolbar. bind interleaves
 * optional and required lookups: optional ones are stored as found, possibly null, while the first
 * missing required view aborts with a NullPointerException naming its id. Callers must null-check
 * titleView, sectionOne, sectionTwo and toolbar.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quarator.sounds.R;

public final class SwipeRefreshBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Null when title_view_2 is absent; sectionOne, sectionTwo and toolbar can likewise be null.
     */
    public final TextView titleView;

    public final HeaderBinding sectionOne;

    public final RowBinding sectionTwo;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ViewStateBinding footer;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    public final Toolbar toolbar;

    private SwipeRefreshBinding(@NonNull LinearLayout rootView, TextView titleView, HeaderBinding sectionOne,
                                RowBinding sectionTwo, @NonNull SwipeRefreshLayout swipeRefreshLayout,
                                @NonNull RecyclerView recyclerView, @NonNull FrameLayout frameLayout,
                                @NonNull ViewStateBinding footer, @NonNull CoordinatorLayout coordinatorLayout,
                                Toolbar toolbar) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.frameLayout = frameLayout;
        this.footer = footer;
        this.coordinatorLayout = coordinatorLayout;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwipeRefreshBinding bind(@NonNull View rootView) {
        // id holds the last required view looked up, for the error message.
        int id;
        // The first three lookups are optional and leave id unassigned. That is allowed because
        // every break happens after a required lookup has set id, which Java's definite-assignment
        // rule demands before id is read below.
        missingId: {
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_view_2);

            View sectionOne = ViewBindings.findChildViewById(rootView, R.id.section_one_2);
            HeaderBinding sectionOneBinding = null;
            // HeaderBinding is built only when section_one_2 exists, so an absent section gives a
            // null field instead of a failed bind.
            if (sectionOne != null) {
                sectionOneBinding = HeaderBinding.bind(sectionOne);
            }

            View sectionTwo = ViewBindings.findChildViewById(rootView, R.id.section_two_2);
            RowBinding sectionTwoBinding = null;
            if (sectionTwo != null) {
                sectionTwoBinding = RowBinding.bind(sectionTwo);
            }

            // From here each required lookup sets id first. For example, with refresh_layout and
            // recycler_view present but container_2 missing, the break leaves id at container_2
            // and the message names it.
            id = R.id.refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.container_2;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.included_header;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            // Runs only after the null check. Exceptions from ViewStateBinding.bind propagate.
            ViewStateBinding footerBinding = ViewStateBinding.bind(footer);

            id = R.id.coordinator_layout;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            // The toolbar lookup comes after the last required check and is never checked itself,
            // so an absent toolbar yields a null field but never an exception.
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);

            // The LinearLayout cast of the root happens only after all five required views were
            // found.
            return new SwipeRefreshBinding((LinearLayout) rootView, titleView, sectionOneBinding,
                    sectionTwoBinding, swipeRefreshLayout, recyclerView, frameLayout, footerBinding,
                    coordinatorLayout, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
