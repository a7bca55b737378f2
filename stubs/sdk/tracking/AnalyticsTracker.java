// Stand-in for the echo statistics SDK's client interface tracking.AnalyticsTracker (not served by Maven Central):
// the session, counter, action and identity calls the app makes on its statistics client.
package tracking;

import app.model.BbcSection;

import java.util.Map;

import analytics.Identity;

public interface AnalyticsTracker {

    void start();

    void pauseSession();

    void endSession();

    void setProducer(String producer);

    void setSection(BbcSection section);

    /** The player the client asks for the position and live edge while media is measured. */
    void setPlaybackState(EventDispatchListener playerDelegate);

    void incrementCounter(String counterName, Map<String, String> labels);

    void trackAction(String actionType, String actionName, Map<String, String> labels);

    /** params may be null. */
    void trackCounterWithParams(String counterName, Map<String, String> params);

    void trackActionWithParams(String actionType, String actionName, Map<String, String> params);

    void setProperty(String key, String value);

    void updateIdentity(Identity identity);
}
