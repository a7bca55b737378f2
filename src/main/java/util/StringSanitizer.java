package util;

/**
 * Cleans string values before they are written into an analytics message.
 */
public class StringSanitizer {

    private StringSanitizer() {
    }

    /**
     * Removes control characters and surrounding whitespace; null stays null.
     *
     * @param value The value to clean.
     * @return The cleaned value.
     */
    public static String sanitize(String value) {
        if (value == null) {
            return null;
        }
        return value.replaceAll("\\p{Cntrl}", "").trim();
    }
}
