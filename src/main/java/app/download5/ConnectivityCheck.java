/*
 * Single yes/no check that the dispatcher consults when the engine reports a completed download.
 */
package app.download5;

public interface ConnectivityCheck {
    boolean isConnected();
}
