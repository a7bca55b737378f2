/*
 * Binds a LinearLayout-rooted screen in which a RecyclerView, the view with id included_header
 * (wrapped as DetailBinding) and a CoordinatorLayout are required. The inner LinearLayout, title
 * text, Toolbar and three nested sections are optional and may be left null. bind visits the ids
 * in a fixed order and breaks out at the first missing required view, throwing a
 * NullPointerException that names it; optional lookups never stop the method. Callers must
 * null-check the optional fields before use.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quarator.sounds.R;

public final class DownloadsContentBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * May be null, because bind stores whatever the content_layout_3 lookup returns without
     * checking it.
     */
    public final LinearLayout contentLayout;

    public final TextView titleView;

    public final Toolbar toolbar;

    /**
     * Null when section_one_2 is absent, because the nested binding is only built when the view
     * exists; the same holds for sectionTwo and sectionThree.
     */
    public final HeaderBinding sectionOne;

    public final RowBinding sectionTwo;

    public final ImageTextRowBinding sectionThree;

    @NonNull
    public final DetailBinding footer;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    private DownloadsContentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
                                    LinearLayout contentLayout, TextView titleView, Toolbar toolbar,
                                    HeaderBinding sectionOne, RowBinding sectionTwo,
                                    ImageTextRowBinding sectionThree, @NonNull DetailBinding footer,
                                    @NonNull CoordinatorLayout coordinatorLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.toolbar = toolbar;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.footer = footer;
        this.coordinatorLayout = coordinatorLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DownloadsContentBinding bind(@NonNull View rootView) {
        // id holds the last required view looked up, for the error message.
        int id;
        // Only the required lookups assign id, so when the block is left early id names a required
        // view. For example, a missing coordinator_layout with everything else present yields a
        // message naming coordinator_layout, never an optional id.
        missingId: {
            id = R.id.recycler_view_3;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Optional lookups pass the id directly and are not checked, so an absent
            // content_layout_3, title_view or toolbar_3 becomes a null field instead of an error.
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.content_layout_3);

            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_view);

            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar_3);

            View sectionOne = ViewBindings.findChildViewById(rootView, R.id.section_one_2);
            HeaderBinding sectionOneBinding = null;
            // The nested binding is created only for a view that was found, and any exception from
            // HeaderBinding.bind propagates out of this method.
            if (sectionOne != null) {
                sectionOneBinding = HeaderBinding.bind(sectionOne);
            }

            View sectionTwo = ViewBindings.findChildViewById(rootView, R.id.section_two_2);
            RowBinding sectionTwoBinding = null;
            if (sectionTwo != null) {
                sectionTwoBinding = RowBinding.bind(sectionTwo);
            }

            View sectionThree = ViewBindings.findChildViewById(rootView, R.id.section_three_2);
            ImageTextRowBinding sectionThreeBinding = null;
            if (sectionThree != null) {
                sectionThreeBinding = ImageTextRowBinding.bind(sectionThree);
            }

            id = R.id.included_header;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            DetailBinding footerBinding = DetailBinding.bind(footer);

            id = R.id.coordinator_layout;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            // Reached only after all three required views were found, and the LinearLayout cast of
            // rootView happens only here.
            return new DownloadsContentBinding((LinearLayout) rootView, recyclerView, contentLayout, titleView,
                    toolbar, sectionOneBinding, sectionTwoBinding, sectionThreeBinding, footerBinding,
                    coordinatorLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
