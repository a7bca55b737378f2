package logs;

/**
 * Where the media selector's connection retries write what they do.
 */
public interface LogSink {
    void log(LogMessage message);
}
