/*
 * Binds the three_section_guideline layout: a ConstraintLayout root with two Guidelines and three
 * included sections wrapped as SectionBinding, IconPairBinding and MediaItemBinding. inflate
 * creates the layout detached, attaches it only on request and delegates to bind. bind checks the
 * five children in a fixed order and builds the binding only when all are present; otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.quarator.sounds.R;

public final class ThreeSectionGuidelineBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final SectionBinding sectionTwo;

    @NonNull
    public final IconPairBinding sectionThree;

    /**
     * Holds the binding of the view with id section_one, so look for it under section_one when
     * changing the layout.
     */
    @NonNull
    public final MediaItemBinding playerCore;

    private ThreeSectionGuidelineBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
                                         @NonNull SectionBinding sectionTwo, @NonNull IconPairBinding sectionThree,
                                         @NonNull MediaItemBinding playerCore) {
        this.rootView = rootView;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.playerCore = playerCore;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThreeSectionGuidelineBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate is told not to attach so that it returns the new root rather than parent.
        // addView performs the attachment afterward, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.three_section_guideline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreeSectionGuidelineBinding bind(@NonNull View rootView) {
        // id holds the last required view looked up, for the error message.
        int id;
        // Each required id is stored before its search. A layout missing only section_three breaks
        // with id at section_three, after SectionBinding.bind has already run for section_two but
        // before section_one is reached.
        missingId: {
            id = R.id.guideline_end;
            Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guideline_start;
            Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.section_two;
            View sectionTwo = ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }
            SectionBinding sectionTwoBinding = SectionBinding.bind(sectionTwo);

            id = R.id.section_three;
            View sectionThree = ViewBindings.findChildViewById(rootView, id);
            if (sectionThree == null) {
                break missingId;
            }
            IconPairBinding sectionThreeBinding = IconPairBinding.bind(sectionThree);

            id = R.id.section_one;
            View sectionOne = ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }
            // MediaItemBinding.bind runs only on a view known to exist, and any exception from it
            // propagates.
            MediaItemBinding sectionOneBinding = MediaItemBinding.bind(sectionOne);

            return new ThreeSectionGuidelineBinding((ConstraintLayout) rootView, guidelineEnd,
                    guidelineStart, sectionTwoBinding, sectionThreeBinding, sectionOneBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
