/*
 * Describes an image request that reduces to a string key.
 */
package app.image4

interface ImageRecipe {
    fun toKey(): String
}
