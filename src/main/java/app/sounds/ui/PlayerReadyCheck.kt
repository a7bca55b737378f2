/*
 * Answers true only when getPacViewController returns a controller whose isExpanded is true; a
 * null controller gives false.
 */
package app.sounds.ui

class PlayerReadyCheck(
    private val fragment: TabNavigationFragment
) : () -> Boolean {

    override fun invoke(): Boolean {
        val pac = fragment.getPacViewController()
        return pac?.isExpanded() == true
    }

}
