/*
 * Holds one fixed text line, which getText and toString both return unchanged.
 */
package logs;

/**
 * One line for a LogSink.
 */
public class LogMessage {
    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
