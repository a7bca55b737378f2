/*
 * Binds a CoordinatorLayout-rooted layout holding an ImageView, a ConstraintLayout, a RecyclerView
 * and a TextView, all required. bind looks each up in turn and constructs the binding only when
 * all four exist. The first absent one ends the search with a NullPointerException naming its id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quarator.sounds.R;

public final class ImageRecyclerBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Filled from the view with id text_view.
     */
    @NonNull
    public final TextView titleView;

    private ImageRecyclerBinding(@NonNull CoordinatorLayout rootView,
                                 @NonNull ImageView imageView,
                                 @NonNull ConstraintLayout contentLayout,
                                 @NonNull RecyclerView recyclerView,
                                 @NonNull TextView titleView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    @NonNull
    public static ImageRecyclerBinding bind(@NonNull View rootView) {
        // id holds the last required view looked up, for the error message.
        int id;
        // id is reassigned before every lookup, so on a break it names the failing view. With
        // image_view_2 and content_layout_6 present and recycler_view_7 absent, the message names
        // recycler_view_7 and text_view is never searched.
        missingId: {
            id = R.id.image_view_2;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.content_layout_6;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.recycler_view_7;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.text_view;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The CoordinatorLayout cast of the root happens only here, after every child check
            // passed, so a root of another type fails with ClassCastException rather than the
            // missing-view error.
            return new ImageRecyclerBinding((CoordinatorLayout) rootView, imageView, contentLayout,
                    recyclerView, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
