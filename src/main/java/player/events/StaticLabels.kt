/*
 * Holds its own HashMap copy of the labels, so later changes to the caller's map do not affect it;
 * fromMap is the only way to build one.
 */
package player.events

class StaticLabels private constructor(val staticLabels: HashMap<String, String>) {

    companion object {
        @JvmStatic fun fromMap(staticLabels:Map<String, String>):StaticLabels {
            return StaticLabels(HashMap(staticLabels))
        }
    }

}
