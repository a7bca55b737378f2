/*
 * Exposes four fixed integer resource IDs, named by size, as compile-time constants with no
 * lookup.
 */
package app.dispatch;

/**
 * Holds resource IDs.
 */
public final class DimensionResources {

    public static final int sizeSmall = 2132148228;
    public static final int sizeMedium = 2132148229;
    public static final int sizeLarge = 2132148230;
    public static final int sizeXLarge = 2132148231;
}
