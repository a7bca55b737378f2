/*
 * Keeps a Koin container and a private map of instances keyed by string.
 */
package registry

import org.koin.core.Koin

class InstanceRegistry(private val _koin: Koin) {

    private val instances = hashMapOf<String, Any>()

}
