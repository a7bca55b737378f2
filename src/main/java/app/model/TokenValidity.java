/*
 * Token state: valid with a timestamp, valid without one, or expired.
 */
package app.model;

public enum TokenValidity {
    VALID, VALID_NO_TIMESTAMP, EXPIRED
}
