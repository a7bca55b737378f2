// Stand-in for the AT Internet SDK's com.atinternet.tracker.CustomVar (not served by Maven Central): one
// indexed custom variable of a screen.
package com.atinternet.tracker;

public class CustomVar {
    public enum CustomVarType { App, Screen }

    final int index;
    final String value;
    final CustomVarType type;

    CustomVar(int index, String value, CustomVarType type) {
        this.index = index;
        this.value = value;
        this.type = type;
    }

    String key() {
        return (type == CustomVarType.App ? "x" : "f") + index;
    }
}
