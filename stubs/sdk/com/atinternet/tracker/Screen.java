// Stand-in for the AT Internet SDK's com.atinternet.tracker.Screen (not served by Maven Central): a screen view
// with its chapters, level 2, campaign and custom variables, sent as one hit.
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Screen {
    private final Tracker tracker;
    private final String name;
    private final List<CustomVar> customVars = new ArrayList<>();
    private String chapter1;
    private String chapter2;
    private String chapter3;
    private int level2 = -1;
    private String campaign;

    Screen(Tracker tracker, String name) {
        this.tracker = tracker;
        this.name = name;
    }

    public String getName() { return name; }

    public Screen setChapter1(String chapter) { chapter1 = chapter; return this; }

    public Screen setChapter2(String chapter) { chapter2 = chapter; return this; }

    public Screen setChapter3(String chapter) { chapter3 = chapter; return this; }

    public Screen setLevel2(int level2) { this.level2 = level2; return this; }

    public Screen Campaign(String campaignId) { campaign = campaignId; return this; }

    public CustomVars CustomVars() {
        return new CustomVars();
    }

    public class CustomVars {
        public CustomVar add(int index, String value, CustomVar.CustomVarType type) {
            CustomVar customVar = new CustomVar(index, value, type);
            customVars.add(customVar);
            return customVar;
        }
    }

    public void sendView() {
        StringBuilder page = new StringBuilder();
        for (String part : new String[]{chapter1, chapter2, chapter3}) {
            if (part != null) page.append(part).append("::");
        }
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("type", "screen");
        hit.put("p", page.append(name).toString());
        if (level2 >= 0) hit.put("s2", String.valueOf(level2));
        if (campaign != null) hit.put("xto", campaign);
        for (CustomVar customVar : customVars) hit.put(customVar.key(), customVar.value);
        tracker.sendHit(hit);
    }
}
