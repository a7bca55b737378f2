/*
 * Picks left and right margins by position: full module margin on the outer edge of the first and
 * last items, a quarter of it on every other side.
 */
package app.textlayout

class EdgeSpacingSpec(
    private val itemCount: Int,
    private val moduleMargin: Int
) : ItemOverridesSpec {

    private val innerMargin: Int = moduleMargin / 4

    override fun getItemOverrides(position: Int): LayoutParamOverrides {
        val marginLeft = if (position == 0) moduleMargin else innerMargin
        // With a single item, position 0 is both first and last, so it gets the full margin on
        // both sides.
        val marginRight = if (position == itemCount - 1) moduleMargin else innerMargin
        return LayoutParamOverrides(
            leftMargin = marginLeft,
            rightMargin = marginRight
        )
    }

    companion object
}
