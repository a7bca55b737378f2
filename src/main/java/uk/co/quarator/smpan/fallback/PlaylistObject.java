/*
 * Serialises a playable item into a URL-encoded JSON playlist. The constructor copies the title
 * and builds one item holding the location and a live flag. toUrlEncodedJson then runs Gson over
 * the whole object and percent-encodes the result as UTF-8.
 */
package uk.co.quarator.smpan.fallback;

import annotations.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import content.Playable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

@Keep
@Deprecated
final class PlaylistObject {
    private ArrayList<PlaylistItem> items = new ArrayList<PlaylistItem>();
    private String title;

    public PlaylistObject(Playable playable) {
        // A null title leaves the field null, and the default Gson instance then leaves the title
        // key out of the JSON.
        if (playable.getTitle() != null) {
            this.title = playable.getTitle().toString();
        }
        boolean isLive = playable.getKind() == Playable.Kind.LIVE;
        this.items.add(new PlaylistItem(playable.getLocation().toString(), isLive));
    }

    private class PlaylistItem {
        // Short JSON keys expected in the serialised playlist
        @SerializedName("a")
        private final String location;
        @SerializedName("b")
        private final boolean primary;

        public PlaylistItem(String location, boolean primary) {
            this.location=location;
            this.primary=primary;
        }
    }

    public String toUrlEncodedJson() throws UnsupportedEncodingException {
        return URLEncoder.encode(new Gson().toJson(this), "UTF-8");
    }
}
