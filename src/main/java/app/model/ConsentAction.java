/*
 * Maps consent actions to lowercase wire strings, which toString returns and fromValue parses
 * back.
 */
package app.model;

public enum ConsentAction {
    NONE("none"),
    SIGN_IN("sign_in"),
    SIGN_OUT("sign_out"),
    ENABLE_PERSONALISATION("enable_personalisation"),
    DISABLE_PERSONALISATION("disable_personalisation");

    private final String value;

    private ConsentAction(String value) {
        this.value = value;
    }

    /**
     * Scans values() in order and compares ignoring case, so "SIGN_IN" and "sign_in" both give
     * SIGN_IN; null or an unknown string throws rather than returning NONE.
     */
    public static ConsentAction fromValue(String str) {
        if (str == null) {
            throw new NullPointerException("Cannot map null to Enum type.");
        }

        for (ConsentAction mc : ConsentAction.values()) {
            if (mc.value.equalsIgnoreCase(str)) {
                return mc;
            }
        }

        throw new IllegalArgumentException("Provided string does not map to enum type.");
    }

    @Override
    public String toString() {
        return value;
    }
}
