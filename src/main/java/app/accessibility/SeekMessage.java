/*
 * Builds a seek announcement of the form "Seeking to X of Y". It reads the player's position and
 * duration afresh on every getMessage call and formats each through MediaTime.toDisplayString.
 */
package app.accessibility;

import app.metrics.MediaProgress;
import app.time.MediaTime;

public class SeekMessage implements Message {
    private MediaProgress player;

    public SeekMessage(MediaProgress player) {
        this.player = player;
    }

    @Override
    public String getMessage() {
        MediaTime position = MediaTime.of(player.getPosition());
        MediaTime duration = MediaTime.of(player.getDuration());
        return String.format("Seeking to %s of %s",
                position.toDisplayString(),
                duration.toDisplayString());
    }
}
