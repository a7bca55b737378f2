// Stand-in for the echo statistics SDK's player delegate tracking.EventDispatchListener (not served by Maven
// Central): what the statistics client asks the player while it measures media.
package tracking;

public interface EventDispatchListener {

    /** Playback position in milliseconds. */
    long getPosition();

    /** Live edge in milliseconds. */
    long getLiveEdge();
}
