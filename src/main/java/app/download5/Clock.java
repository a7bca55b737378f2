/*
 * Supplies the current time so a test clock can replace WallClock.
 */
package app.download5;

public interface Clock {
    long now();
}
