// Stand-in for Airship's com.urbanairship.actions.ActionValue (not served by Maven Central): an action's
// argument.
package com.urbanairship.actions;

import com.urbanairship.json.JsonValue;

public class ActionValue {
    private final JsonValue value;

    public ActionValue(JsonValue value) {
        this.value = value;
    }

    public String getString() {
        return value.getString();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
