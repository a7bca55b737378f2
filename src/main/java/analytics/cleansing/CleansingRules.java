/*
 * Lazily created single map from label key to CleansingType, filled once in the private
 * constructor. typeOf is the lookup that Cleanser uses, and it treats any key without an entry as
 * CUSTOM.
 */
package analytics.cleansing;

import java.util.HashMap;

public final class CleansingRules extends HashMap<String, CleansingType> {
    private static CleansingRules instance = null;

    /**
     * Twelve keys get STRICT and one each gets EVENT_MASTER_BRAND, COUNTERNAME, NO_CLEANSING and
     * CUSTOM; the CUSTOM entry behaves the same as an absent key.
     */
    private CleansingRules() {
        put("app_name", CleansingType.STRICT);
        put("app_type", CleansingType.STRICT);
        put("ml_name", CleansingType.STRICT);
        put("ml_version", CleansingType.STRICT);
        put("bbc_site", CleansingType.STRICT);
        put("ns_st_mp", CleansingType.STRICT);
        put("ns_st_ws", CleansingType.STRICT);
        put("ns_st_pl", CleansingType.STRICT);
        put("bbc_store_pf", CleansingType.STRICT);
        put("bbc_store_ed", CleansingType.STRICT);
        put("bbc_store_fr", CleansingType.STRICT);
        put("bbc_store_src", CleansingType.STRICT);
        put("event_master_brand", CleansingType.EVENT_MASTER_BRAND);
        put("name", CleansingType.COUNTERNAME);
        put("bbc_hid", CleansingType.NO_CLEANSING);
        put("non_pips_content_id", CleansingType.CUSTOM);
    }

    static public CleansingRules getInstance() {
        if (instance == null) {
            instance = new CleansingRules();
        }
        return instance;
    }

    /**
     * A null key finds no entry and so also yields CUSTOM.
     */
    public CleansingType typeOf(String key) {
        CleansingType type = super.get(key);
        return (type == null) ? CleansingType.CUSTOM : type;
    }
}
