// Stand-in for the Kantar/spring streaming-measurement SDK's de.spring.mobile.StreamAdapter (not served by Maven
// Central): what a measured stream asks the player for.
package de.spring.mobile;

public interface StreamAdapter {
    interface Meta {
        String getPlayerName();

        String getPlayerVersion();

        int getScreenWidth();

        int getScreenHeight();
    }

    Meta getMeta();

    int getPosition();

    int getDuration();

    int getWidth();

    int getHeight();
}
