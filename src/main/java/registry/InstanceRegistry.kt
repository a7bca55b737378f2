package registry

import koin.core.a_2

class InstanceRegistry(private val _koin: a_2) {

    /**
     * One instance per string key; a HashMap keeps no insertion order.
     */
    private val instances = hashMapOf<String, Any>()

}
