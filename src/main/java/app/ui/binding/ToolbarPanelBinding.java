/*
 * Binds a LinearLayout-rooted screen with an inner LinearLayout, a Toolbar and three included
 * sections wrapped as ProgramDetailBinding, RecyclerRefreshBinding and ItemRowBinding, all
 * required. bind visits them in a fixed order and binds each section right after its view is
 * found. It throws a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;

import com.quarator.sounds.R;

public final class ToolbarPanelBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Taken from the view with id header_2.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ProgramDetailBinding sectionThree;

    @NonNull
    public final RecyclerRefreshBinding sectionTwo;

    @NonNull
    public final ItemRowBinding sectionOne;

    @NonNull
    public final Toolbar toolbar;

    private ToolbarPanelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
                                @NonNull ProgramDetailBinding sectionThree, @NonNull RecyclerRefreshBinding sectionTwo,
                                @NonNull ItemRowBinding sectionOne, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.sectionThree = sectionThree;
        this.sectionTwo = sectionTwo;
        this.sectionOne = sectionOne;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ToolbarPanelBinding bind(@NonNull View rootView) {
        // id holds the last required view looked up, for the error message.
        int id;
        // The lookup order is header_2, section_three_3, section_two_3, included_header, toolbar.
        // With the first three present and included_header absent, the break leaves id at
        // included_header, so the toolbar is never searched and the message names included_header.
        missingId: {
            id = R.id.header_2;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.section_three_3;
            View sectionThree = ViewBindings.findChildViewById(rootView, id);
            if (sectionThree == null) {
                break missingId;
            }
            // Nested binds run only after the null check, and an exception from one of them
            // propagates so that no outer binding is built.
            ProgramDetailBinding sectionThreeBinding = ProgramDetailBinding.bind(sectionThree);

            id = R.id.section_two_3;
            View sectionTwo = ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }
            RecyclerRefreshBinding sectionTwoBinding = RecyclerRefreshBinding.bind(sectionTwo);

            id = R.id.included_header;
            View sectionOne = ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }
            ItemRowBinding sectionOneBinding = ItemRowBinding.bind(sectionOne);

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The LinearLayout cast of the root happens only after every check, so a wrong root
            // type is reported only for layouts whose children are all present.
            return new ToolbarPanelBinding((LinearLayout) rootView, contentLayout,
                    sectionThreeBinding, sectionTwoBinding, sectionOneBinding, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
