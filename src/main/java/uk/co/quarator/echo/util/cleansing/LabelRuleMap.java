package uk.co.quarator.echo.util.cleansing;

import java.util.HashMap;

/**
 * Encapsulate the map of label values to cleansing rules
 */
public final class LabelRuleMap extends HashMap<String, LabelRule> {

    private static LabelRuleMap instance;

    private LabelRuleMap() {
        put("app_name", LabelRule.STRICT);
        put("app_type", LabelRule.STRICT);
        put("ml_name", LabelRule.STRICT);
        put("ml_version", LabelRule.STRICT);
        put("bbc_site", LabelRule.STRICT);
        put("ns_st_mp", LabelRule.STRICT);
        put("ns_st_ws", LabelRule.STRICT);
        put("ns_st_pl", LabelRule.STRICT);
        put("bbc_store_pf", LabelRule.STRICT);
        put("bbc_store_ed", LabelRule.STRICT);
        put("bbc_store_fr", LabelRule.STRICT);
        put("bbc_store_src", LabelRule.STRICT);

        put("event_master_brand", LabelRule.EVENT_MASTER_BRAND);
        put("name", LabelRule.COUNTERNAME);
        put("bbc_hid", LabelRule.NO_CLEANSING);
        put("non_pips_content_id", LabelRule.CUSTOM);
    }

    /**
     * Get the only LabelRuleMap instance
     *
     * @return instance of the LabelRuleMap
     */
    public static LabelRuleMap getInstance() {
        if (instance == null) {
            instance = new LabelRuleMap();
        }

        // Created on the first call; every later call returns that same map.
        return instance;
    }

    /**
     * Get the cleansing rule for a label
     * @param label the label name
     * @return the rule to use for cleansing
     */
    public LabelRule lookUpRule(String label) {
        // HashMap accepts a null key, so a null label also finds no entry here.
        LabelRule rule = get(label);

        // Labels not listed fall back to CUSTOM, so the non_pips_content_id entry matches the
        // default anyway.
        return rule != null ? rule : LabelRule.CUSTOM;
    }
}
