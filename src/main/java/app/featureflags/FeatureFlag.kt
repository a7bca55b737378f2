/*
 * Common shape of a flag: a key, a name and a default description.
 */
package app.featureflags

interface FeatureFlag {
    val key : String
    val defaultDescription : String
    val name: String
}
