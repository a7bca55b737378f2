/*
 * Resolves a LinearLayout root holding five required children: a NowPlayingViewImpl, title and
 * subtitle TextViews, an artwork ImageView and an artwork container FrameLayout. bind takes an
 * inflated root and looks up the children in a fixed order. It either builds the holder or throws
 * for the first child that is missing.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quarator.sounds.R;
import com.quarator.sounds.ui.view.playqueue.NowPlayingViewImpl;

public final class NowPlayingBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A custom view class. The cast throws ClassCastException if the view found under
   * now_playing_view is of another type.
   */
  @NonNull
  public final NowPlayingViewImpl nowPlayingView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView artwork;

  @NonNull
  public final FrameLayout artworkContainer;

  @NonNull
  public final TextView subtitle;

  private NowPlayingBinding(@NonNull LinearLayout rootView,
      @NonNull NowPlayingViewImpl nowPlayingView, @NonNull TextView title,
      @NonNull ImageView artwork, @NonNull FrameLayout artworkContainer,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.nowPlayingView = nowPlayingView;
    this.title = title;
    this.artwork = artwork;
    this.artworkContainer = artworkContainer;
    this.subtitle = subtitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NowPlayingBinding bind(@NonNull View view) {
    int id;
    // Each id assignment comes before its lookup, so when the block is left by break, id holds the
    // missing child. For example, with now_playing_view and title_2 found but artwork missing, the
    // message reports artwork.
    missingId: {
      id = R.id.now_playing_view;
      NowPlayingViewImpl nowPlayingView = (NowPlayingViewImpl) ViewBindings.findChildViewById(view, R.id.now_playing_view);
      if (nowPlayingView == null) {
        break missingId;
      }

      id = R.id.title_2;
      TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.title_2);
      if (title == null) {
        break missingId;
      }

      id = R.id.artwork;
      ImageView artwork = (ImageView) ViewBindings.findChildViewById(view, R.id.artwork);
      if (artwork == null) {
        break missingId;
      }

      id = R.id.artwork_container;
      FrameLayout artworkContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.artwork_container);
      if (artworkContainer == null) {
        break missingId;
      }

      id = R.id.subtitle_2;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(view, R.id.subtitle_2);
      if (subtitle == null) {
        break missingId;
      }

      // All five children were found at this point. The root itself must still be a LinearLayout
      // for this cast to succeed.
      return new NowPlayingBinding((LinearLayout) view, nowPlayingView, title, artwork,
          artworkContainer, subtitle);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
