/*
 * Binds a ConstraintLayout-rooted layout with two Guidelines and three included sections, each
 * wrapped in its own nested binding. inflate builds three_section_alt detached, optionally adds it
 * to parent, and hands the root to bind. bind finds guideline_end, guideline_start, section_two,
 * section_three and section_one in that order, binding each section only after its view is found.
 * It throws a NullPointerException naming the first absent id.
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

/**
 * Uses the same child ids as ThreeSectionGuidelineBinding, but binds sectionTwo as
 * SectionHeaderBinding; sectionThree is an IconPairBinding, as there.
 */
public final class ThreeSectionAltBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final SectionHeaderBinding sectionTwo;

    @NonNull
    public final IconPairBinding sectionThree;

    @NonNull
    public final PromoPanelBinding sectionOne;

    private ThreeSectionAltBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
                                   @NonNull SectionHeaderBinding sectionTwo, @NonNull IconPairBinding sectionThree,
                                   @NonNull PromoPanelBinding sectionOne) {
        this.rootView = rootView;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionOne = sectionOne;
    }

    @NonNull
    public static ThreeSectionAltBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflated root as the return value instead of parent, and the
        // manual addView then attaches it when asked. Setting attachToParent to true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.three_section_alt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreeSectionAltBinding bind(@NonNull View rootView) {
        // id holds the last required view looked up, for the error message.
        int id;
        // id follows the lookup in progress, so a break reports the failing view. For instance, if
        // both guidelines exist but section_two does not, the message names section_two, and
        // neither section_three nor section_one is looked up.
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
            // Nested binds run only on a found view, and any exception they throw leaves this
            // method without building the outer binding.
            SectionHeaderBinding sectionTwoBinding = SectionHeaderBinding.bind(sectionTwo);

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
            PromoPanelBinding sectionOneBinding = PromoPanelBinding.bind(sectionOne);

            // All five children were found by this point; the root is cast to ConstraintLayout
            // only now, so a different root type surfaces as ClassCastException.
            return new ThreeSectionAltBinding((ConstraintLayout) rootView, guidelineEnd,
                    guidelineStart, sectionTwoBinding, sectionThreeBinding, sectionOneBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
