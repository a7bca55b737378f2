/*
 * Gives the string key that ImageUrlBuilder puts into image URLs.
 */
package app.imagerecipe

interface Recipe {
    val key: String
}
