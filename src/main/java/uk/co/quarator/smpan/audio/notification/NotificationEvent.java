/*
 * Notification actions, each carrying the drawable resource id for its icon; CANCEL holds -1
 * instead of a resource.
 */
package uk.co.quarator.smpan.audio.notification;

import media.player.resources.R;

public enum NotificationEvent {
    PLAY(R.drawable.smp_play),
    PAUSE(R.drawable.smp_pause),
    CANCEL(-1);

    public final int iconId;

    NotificationEvent(int iconId) {
        this.iconId = iconId;
    }

}
