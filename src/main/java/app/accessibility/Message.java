/*
 * Supplies a text message on demand, built when getMessage is called.
 */
package app.accessibility;

public interface Message {
    String getMessage();
}
