// Stand-in for Airship's com.urbanairship.PreferenceData (not served by Maven Central): one stored key/value
// record, as the app's RecordStore keeps them.
package com.urbanairship;

public class PreferenceData {
    public final String key;
    public final String value;

    public PreferenceData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }

    public String getValue() { return value; }
}
