// Stand-in for the spring streaming-measurement SDK's de.spring.mobile.Stream (not served by Maven Central): a
// measured stream of a StreamAdapter, running until stop(); nothing is sent anywhere.
package de.spring.mobile;

import java.util.HashMap;
import java.util.Map;

public class Stream {
    private final StreamAdapter adapter;
    private final Map<String, Object> attributes;
    private volatile boolean running = true;

    public Stream(StreamAdapter adapter, Map<String, Object> attributes) {
        this.adapter = adapter;
        this.attributes = new HashMap<>(attributes);
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }
}
