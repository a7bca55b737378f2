/*
 * Normalises analytics label keys and values. cleanByType asks the shared CleansingRules singleton
 * for the key's CleansingType and routes the value to a matching private cleaner. cleanLabel,
 * cleanCountername, cleanIdentifier and cleanValue can also be called directly. Changed values are
 * reported through logIfCleaned. Blank input gives null, or the default counter name, plus a debug
 * error.
 */
package analytics.cleansing;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.common2.Logger2;

public class Cleanser {

    private final CleansingRules cleansingRules;

    public Cleanser() {
        this.cleansingRules = CleansingRules.getInstance();
    }

    private String ensurePageSuffix(String input) {
        if (!input.endsWith(".page")) {
            input += ".page";
        }
        return input;
    }

    /**
     * Fallback for keys without a specific rule: it trims and turns each "|" into "!", so " a|b "
     * gives "a!b"; blank input returns null with no log.
     */
    private String cleanDefault(String value) {
        String originalValue = defaultIfNull(value, "");
        if (!originalValue.trim().equals("")) {
            String cleanedValue = originalValue.trim().replaceAll("\\|", "!");
            logIfCleaned(cleanedValue, originalValue);
            return cleanedValue;
        }
        return null;
    }

    private String defaultIfNull(String object,
                                 String defaultString) {
        return object == null ? defaultString : object;
    }

    /**
     * After lowercasing, each run of characters outside a-z0-9 becomes one underscore and edge
     * underscores are stripped, so " Radio Four! " gives "radio_four".
     */
    private String cleanEventMasterBrand(String value) {
        String originalValue = defaultIfNull(value, "");
        if (!originalValue.trim().equals("")) {
            String cleansedValue = originalValue
                    .trim()
                    .toLowerCase(Locale.UK)
                    .replaceAll("[^a-z0-9]+", "_")
                    .replaceAll("^[\\_]+|[\\_]+$", "");

            logIfCleaned(cleansedValue, originalValue);

            return cleansedValue;
        } else {
            Logger2.debugError("Label or Label Key must not be null or empty");
            return null;
        }
    }

    /**
     * Compares with the untrimmed original, so trimming alone or an added ".page" suffix is enough
     * to be logged.
     */
    private void logIfCleaned(String cleansedValue, String originalValue) {
        if (!cleansedValue.equals(originalValue)) {
            Logger2.debugError("Label had to be cleaned from: " + originalValue + " to " + cleansedValue + " error only thrown in debug mode");
        }
    }

    /**
     * Same steps as cleanEventMasterBrand but joined by hyphens, so " Radio Four! " gives
     * "radio-four".
     */
    private String cleanStrictLabel(String value) {
        String originalValue = defaultIfNull(value, "");
        if (!originalValue.trim().equals("")) {
            String cleansedValue = originalValue
                    .trim()
                    .toLowerCase(Locale.UK)
                    .replaceAll("[^a-z0-9]+", "-")
                    .replaceAll("^[\\-]+|[\\-]+$", "");

            logIfCleaned(cleansedValue, originalValue);

            return cleansedValue;
        } else {
            Logger2.debugError("Label value must not be null or empty");
            return null;
        }
    }

    public String cleanCountername(String value) {
        // null maps to the default name, which, like blank input, takes the else branch below.
        String originalValue = defaultIfNull(value, "no.name.page");

        if (!originalValue.trim().equals("") && !originalValue.equals("no.name.page")) {
            // Dots survive the first replacement and runs of dots then shrink to one, so "My
            // Page..Home" becomes "my_page.home" and then "my_page.home.page".
            String cleansedValue = originalValue
                    .trim()
                    .toLowerCase(Locale.UK)
                    .replaceAll("[^a-z0-9\\.]+", "_")
                    .replaceAll("^[\\_]+|[\\_]+$", "")
                    .replaceAll("[\\.]\\.{1,}", ".");

            cleansedValue = ensurePageSuffix(cleansedValue);

            logIfCleaned(cleansedValue, originalValue);

            return cleansedValue;
        } else {
            Logger2.debugError("Countername should not be null, default countername set");
            return "no.name.page";
        }
    }

    /**
     * Keys are copied unchanged and every value goes through cleanValue, not through the key-based
     * rules of cleanByType.
     */
    public HashMap<String, String> cleanValues(HashMap<String, String> labelledValues) {
        HashMap<String, String> cleanedValues = new HashMap<>();

        for (Map.Entry<String, String> entry : labelledValues.entrySet()) {
            String cleanedValue = cleanValue(entry.getValue());
            cleanedValues.put(entry.getKey(), cleanedValue);
        }

        return cleanedValues;
    }

    public String cleanLabel(String label) {
        return cleanEventMasterBrand(label);
    }

    /**
     * Unlisted keys come back as CUSTOM, which has no case and so reaches cleanDefault;
     * NO_CLEANSING returns the value untouched, even null.
     */
    public String cleanByType(String key, String value) {
        CleansingType type = cleansingRules.typeOf(key);

        switch (type) {
            case STRICT:
                return cleanStrictLabel(value);
            case EVENT_MASTER_BRAND:
                return cleanEventMasterBrand(value);
            case NO_CLEANSING:
                return value;
            case COUNTERNAME:
                return cleanCountername(value);
            default:
                return cleanDefault(value);
        }
    }

    /**
     * null passes through; whitespace runs become "_" before other disallowed characters are
     * dropped, so "ab c#1" gives "ab_c1".
     */
    public String cleanIdentifier(String value) {
        return value != null
                ? value.trim()
                .replaceAll("\\s+", "_")
                .replaceAll("[^a-zA-Z0-9/.~\\-_]", "")
                : value;
    }

    /**
     * null passes through; after trimming, brackets are removed, "&" becomes a literal "$" and
     * whitespace runs shrink to one space, so "a  [b] & c" gives "a b $ c".
     */
    public String cleanValue(String value) {
        return value != null
                ? value.trim()
                .replaceAll("\\[|\\]", "")
                .replaceAll("\\&", "\\$")
                .replaceAll("\\s{2,}", " ")
                : value;
    }
}
