/*
 * Declares a final class with no members.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

public final class PlayoutWindowDefaults {
}
