/*
 * Measures time since start through getElapsedTime, in whatever units the implementation uses.
 */
package app.download5;

public interface Stopwatch {
    long getElapsedTime();

    void start();
}
