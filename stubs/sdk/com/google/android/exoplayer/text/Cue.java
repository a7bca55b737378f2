// Stand-in for ExoPlayer 1's com.google.android.exoplayer.text.Cue (ExoPlayer 1 is not served by Maven Central;
// the build has ExoPlayer 2 only): one subtitle cue's text.
package com.google.android.exoplayer.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
