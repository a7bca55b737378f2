/*
 * Public single-method callback contract for being told a session ended.
 */
package app.profiles

public interface SessionListener {
    public fun onSessionEnded()
}
