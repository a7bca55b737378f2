/*
 * The two app kinds: mobile, and Android Automotive.
 */
package app.model;

public enum AppType {
    MOBILE_APP, ANDROID_AUTOMOTIVE_APP
}
