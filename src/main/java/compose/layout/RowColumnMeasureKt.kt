/*
 * Computes intrinsic sizes for row and column layouts from each child's weight in its
 * RowColumnParentData. The intrinsicSize entry point uses a main-axis pass when the requested
 * orientation matches the layout and a cross-axis pass otherwise. The small accessors give
 * defaults when a child has no such parent data. The get*Fn helpers choose the horizontal or
 * vertical intrinsic functions.
 */
package compose.layout

import compose.layout.Orientation.Horizontal
import measure.LayoutChild
import kotlin.math.roundToInt

private fun intrinsicMainMinFn(orientation: Orientation) = if (orientation == Horizontal)
    IntrinsicSizeFunctions.horizontalMainMin
else
    IntrinsicSizeFunctions.verticalMainMin

private fun intrinsicMainMaxFn(orientation: Orientation) = if (orientation == Horizontal)
    IntrinsicSizeFunctions.horizontalMainMax
else
    IntrinsicSizeFunctions.verticalMainMax

private fun intrinsicCrossMinFn(orientation: Orientation) = if (orientation == Horizontal)
    IntrinsicSizeFunctions.horizontalCrossMin
else
    IntrinsicSizeFunctions.verticalCrossMin

private fun intrinsicCrossMaxFn(orientation: Orientation) = if (orientation == Horizontal)
    IntrinsicSizeFunctions.horizontalCrossMax
else
    IntrinsicSizeFunctions.verticalCrossMax

fun getIntrinsicMainMinFn(orientation: Orientation) = intrinsicMainMinFn(orientation)

fun getIntrinsicMainMaxFn(orientation: Orientation) = intrinsicMainMaxFn(orientation)

fun getIntrinsicCrossMinFn(orientation: Orientation) = intrinsicCrossMinFn(orientation)

fun getIntrinsicCrossMaxFn(orientation: Orientation) = intrinsicCrossMaxFn(orientation)

fun intrinsicSize(children: List<LayoutChild>, intrinsicMainSize: (LayoutChild, Int) -> Int,
                  intrinsicCrossSize: (LayoutChild, Int) -> Int, crossAxisAvailable: Int,
                  mainAxisSpacing: Int, layoutOrientation: Orientation, intrinsicOrientation: Orientation): Int =
    calculateIntrinsicSize(children, intrinsicMainSize, intrinsicCrossSize, crossAxisAvailable, mainAxisSpacing,
        layoutOrientation, intrinsicOrientation)

fun getCrossAxisAlignment(rowColumnParentData: RowColumnParentData?): CrossAxisAlignment? =
    rowColumnParentData?.crossAxisAlignment

/**
 * A child without parent data counts as fill.
 */
fun isFill(rowColumnParentData: RowColumnParentData?): Boolean =
    rowColumnParentData?.fill ?: true

fun getRowColumnParentData(child: LayoutChild): RowColumnParentData? =
    child.parentData as? RowColumnParentData

/**
 * Missing parent data means weight 0, which both passes treat as a fixed-size child.
 */
fun getWeight(rowColumnParentData: RowColumnParentData?): Float =
    rowColumnParentData?.weight ?: 0f

/**
 * Takes spacing and fixed children out of the main-axis space, shares the rest among weighted
 * children, and returns the largest cross size any child reports.
 */
private fun crossAxisIntrinsicSize(children: List<LayoutChild>, mainAxisSize: (LayoutChild, Int) -> Int,
                                   crossAxisSize: (LayoutChild, Int) -> Int, mainAxisAvailable: Int,
                                   mainAxisSpacing: Int): Int {
    if (children.isEmpty()) {
        return 0
    }

    var weightUnitSpace = 0f
    // Each fixed child is capped by the space left, so fixedSpace never exceeds mainAxisAvailable;
    // with 100 available, spacing 10 and three children it starts at 20.
    var fixedSpace = minOf((children.size - 1) * mainAxisSpacing, mainAxisAvailable)
    var crossSpace = 0
    children.forEach {
        val rowColumnParentData = getRowColumnParentData(it)
        val weight = getWeight(rowColumnParentData)

        // Negative weights match neither branch, so such a child is skipped in both loops.
        if (weight == 0f) {
            val mainSize = minOf(mainAxisSize(it, Int.MAX_VALUE), mainAxisAvailable - fixedSpace)
            fixedSpace += mainSize
            crossSpace = maxOf(crossSpace, crossAxisSize(it, mainSize))
        } else if (weight > 0f)  {
            weightUnitSpace += weight
        }
    }
    // Main axis space given to one unit of weight
    val targetSpace = if (weightUnitSpace == 0f) {
        0
    } else if (mainAxisAvailable == Int.MAX_VALUE) {
        Integer.MAX_VALUE
    } else {
        (maxOf(mainAxisAvailable - fixedSpace, 0) / weightUnitSpace).roundToInt()
    }
    children.indices.forEach {
        val rowColumnParentData = getRowColumnParentData(children[it])
        val weight = getWeight(rowColumnParentData)

        if (weight > 0) {
            val crossSize = crossAxisSize(
                children[it],
                if (targetSpace != Integer.MAX_VALUE) {
                    (targetSpace * weight).roundToInt()
                } else {
                    Integer.MAX_VALUE
                }
            )
            crossSpace = maxOf(crossSpace, crossSize)
        }
    }
    return crossSpace
}

/**
 * Sums fixed children, then sizes weighted children so that none falls below its intrinsic size:
 * weights 1 and 2 with sizes 40 and 60 need 40 per unit, which gives 120, plus fixed space and
 * spacing.
 */
private fun mainAxisIntrinsicSize(children: List<LayoutChild>, mainAxisSize: (LayoutChild, Int) -> Int,
                                  crossAxisAvailable: Int, mainAxisSpacing: Int): Int {
    if (children.isEmpty()) {
        return 0
    }

    var fixedSpace = 0
    var weightedSpace = 0
    var weightUnitSpace = 0f

    children.forEach {
        val rowColumnParentData = getRowColumnParentData(it)

        val weight = getWeight(rowColumnParentData)
        // Every child, weighted or not, is measured against the full crossAxisAvailable.
        val mainSize = mainAxisSize(it, crossAxisAvailable)
        if (weight == 0f) {
            fixedSpace += mainSize
        } else if (weight > 0f)  {
            weightUnitSpace += weight
            weightedSpace = maxOf(weightedSpace, (mainSize / weight).roundToInt())
        }
    }
    return (weightedSpace * weightUnitSpace).roundToInt() + fixedSpace +
            mainAxisSpacing * (children.size - 1)
}

/**
 * When the orientations differ, the cross pass takes intrinsicCrossSize as its main-axis measure,
 * intrinsicMainSize as its cross measure, and crossAxisAvailable as its main-axis budget.
 */
private fun calculateIntrinsicSize(children: List<LayoutChild>, intrinsicMainSize: (LayoutChild, Int) -> Int,
                                   intrinsicCrossSize: (LayoutChild, Int) -> Int, crossAxisAvailable: Int,
                                   mainAxisSpacing: Int, layoutOrientation: Orientation, intrinsicOrientation: Orientation): Int =
    if (layoutOrientation == intrinsicOrientation)
        mainAxisIntrinsicSize(children, intrinsicMainSize, crossAxisAvailable, mainAxisSpacing)
    else
        crossAxisIntrinsicSize(children, intrinsicCrossSize, intrinsicMainSize, crossAxisAvailable, mainAxisSpacing)

/**
 * False when there is no parent data or no alignment.
 */
fun isCrossAxisRelative(rowColumnParentData: RowColumnParentData?): Boolean =
    getCrossAxisAlignment(rowColumnParentData)?.isRelative ?: false
