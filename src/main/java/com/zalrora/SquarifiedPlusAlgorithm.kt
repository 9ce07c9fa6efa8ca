package com.zalrora

import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.abs
import kotlin.math.max

/**
 * Modified TreeMap algorithm.
 *
 * This modification enhances the standard squarified algorithm by adding checks
 * for alternative layouts.
 * If an alternative layout looks "more squarify" than the current one, then it uses that alternative,
 * rather than the current one.
 */
class SquarifiedPlusAlgorithm : AbstractAlgorithm() {

    override val properties: MutableProperties<String> = SimpleProperties()

    private val desiredAspectRatio: MutableProperty<Double> = properties.createProperty(SquarifiedAlgorithm.PROPERTY_DESIREDASPECTRATIO, 1.0)

    override fun <N, Row, Column> breadthFirstLayout(
            shape: Shape,
            parent: N,
            children: Array<N>,
            sumSizes: Double,
            horizontalVanishingPoint: Int,
            verticalVanishingPoint: Int,
            accessor: TreeMapAccessor<in N>,
            worker: TreeMapWorker?
    ): Boolean {

        var bounds: Rectangle2D = shape.bounds2D

        // a vanishing point of 0 alternates between both sides, row by row
        var hvp = if (horizontalVanishingPoint == 0) 4 else horizontalVanishingPoint
        var vvp = if (verticalVanishingPoint == 0) 3 else verticalVanishingPoint
        // sizeFactor = total available canvas size / total size of children
        val sizeFactor = bounds.width * bounds.height / sumSizes

        var i = 0
        while (i < children.size) {
            var m = i
            var totalArea = 0.0
            var prevWorstAR = Double.POSITIVE_INFINITY
            var desiredSize = 0.0
            // This is a var because the alternative-layout check below may flip the orientation of
            // the current row.
            var horizontalSplit: Boolean = bounds.width > bounds.height * desiredAspectRatio.getValue()

            val shortestSide = if (horizontalSplit) bounds.height else bounds.width
            // The long side is used only to size the alternative row laid along the other edge.
            val longestSide = if (horizontalSplit) bounds.width else bounds.height

            while (m < children.size) {
                val area = accessor.getSize(children[m]) * sizeFactor // area of the child
                totalArea += area
                desiredSize = totalArea / shortestSide
                // areas of the last and of the first cell of the row
                val maxArea = accessor.getSize(children[m]) * sizeFactor
                val minArea = accessor.getSize(children[i]) * sizeFactor

                // aspect ratios of these cells relative to the desired aspect ratio
                val maxAR = computeAspectRatio(maxArea, desiredSize)
                val minAR = computeAspectRatio(minArea, desiredSize)

                val worstAR = if (minAR.isInfinite()) maxAR else max(minAR, maxAR)

                if (worstAR > prevWorstAR) {
                    // the previous AR was better, use it
                    totalArea -= maxArea
                    desiredSize = totalArea / shortestSide

                    // determine what will happen if we expand the rect on the other edge
                    m--
                    val alternativeDesiredSize = totalArea / longestSide
                    // Both candidates score the same children i..m, so they differ only in
                    // thickness.
                    val actualAR = worstAspectRatio(children, i, m, desiredSize, sizeFactor, accessor)
                    val expandedAR = worstAspectRatio(children, i, m, alternativeDesiredSize, sizeFactor, accessor)

                    // On improvement, both the thickness and the orientation are switched.
                    // Placement and the bounds update then follow the flipped horizontalSplit.
                    if (willImprove(actualAR, expandedAR)) {
                        desiredSize = alternativeDesiredSize
                        horizontalSplit = !horizontalSplit
                    }
                    break
                }
                if (!worstAR.isNaN()) {
                    // iterate to m+1 and compute the split
                    prevWorstAR = worstAR
                }
                m++
            }

            // The inner loop ran past the last child, so m is brought back to the final valid
            // index.
            if (m == children.size) { // prevent overflow
                m--
            }

            // position the elements from i to m (i+1, i+2, ... m) in the short side
            var x = bounds.x
            var y = bounds.y
            for (t in i..m) {
                // extent of the cell along the row
                val size = accessor.getSize(children[t]) * sizeFactor / desiredSize
                if (horizontalSplit) { // cells are stacked vertically with a width of desiredSize
                    // Cell starts in the top and then decreases
                    when (hvp) {
                        4 -> accessor.setShape(children[t], Rectangle2D.Double(x, y, desiredSize, size))
                        2 -> accessor.setShape(children[t], Rectangle2D.Double(x + bounds.width - desiredSize, y, desiredSize, size))
                        else -> {
                        }
                    }
                    y += size
                } else {
                    // Cell starts in the left or right and then decreases
                    when (vvp) {
                        3 -> {
                            when (hvp) {
                                4 -> {
                                    accessor.setShape(children[t], Rectangle2D.Double(x, y, size, desiredSize))
                                    x += size
                                }
                                2 -> {
                                    accessor.setShape(children[t], Rectangle2D.Double(x + bounds.width - size, y, size, desiredSize))
                                    // Right-anchored cells are placed at x + width - size, so
                                    // lowering x moves the next cell to the left.
                                    x -= size
                                }
                                else -> throw IllegalArgumentException()
                            }
                        }
                        1 -> {
                            when (hvp) {
                                4 -> {
                                    accessor.setShape(children[t], Rectangle2D.Double(x, y + bounds.height - desiredSize, size, desiredSize))
                                    x += size
                                }
                                2 -> {
                                    accessor.setShape(children[t], Rectangle2D.Double(x + bounds.width - size, y + bounds.height - desiredSize, size, desiredSize))
                                    x -= size
                                }
                                else -> throw IllegalArgumentException()
                            }
                        }
                        else -> throw IllegalArgumentException()
                    }
                }
            }

            // Evaluate the remaining rectangle
            i = m + 1
            if (horizontalSplit) {
                bounds = when (hvp) {
                    // The max(.0, ...) clamps a slightly negative remainder. After a flip, the
                    // strip thickness here is the alternative size.
                    4 -> Rectangle2D.Double(bounds.x + desiredSize, bounds.y, max(.0, bounds.width - desiredSize), bounds.height)
                    2 -> Rectangle2D.Double(bounds.x, bounds.y, max(.0, bounds.width - desiredSize), bounds.height)
                    else -> throw IllegalArgumentException()
                }
                // Alternation depends on the original argument, so it only happens when the caller
                // passed 0.
                if (horizontalVanishingPoint == 0) {
                    // horizontal mirror
                    hvp = if (hvp == 2) 4 else 2
                }
            } else {
                bounds = when (vvp) {
                    3 -> Rectangle2D.Double(bounds.x, bounds.y + desiredSize, bounds.width, max(.0, bounds.height - desiredSize))
                    1 -> Rectangle2D.Double(bounds.x, bounds.y, bounds.width, max(.0, bounds.height - desiredSize))
                    else -> throw IllegalArgumentException()
                }
                if (verticalVanishingPoint == 0) {
                    // vertical mirror
                    vvp = if (vvp == 3) 1 else 3
                }
            }
        }

        return false
    }

    /**
     * Returns the worst, that is the largest, ratio over nodes start..end inclusive. A null or
     * empty array yields MAX_VALUE, and an empty range yields 0.0.
     */
    private fun <N> worstAspectRatio(nodes: Array<out N>?, start: Int, end: Int, side: Double,
                                     sizeFactor: Double, accessor: TreeMapAccessor<in N>): Double {
        if (nodes == null || nodes.size == 0) {
            return Double.MAX_VALUE
        }

        var worst = 0.0
        for (i in start..end) {
            val node = nodes[i]
            val ratio = computeAspectRatio(accessor.getSize(node) * sizeFactor, side)
            if (ratio > worst) {
                worst = ratio
            }
        }
        return worst
    }

    private fun computeAspectRatio(area: Double, width: Double): Double {
        // Inverted below 1 so the result is at least 1. For example, area 1000 and width 20 at
        // ratio 1 give 2.5.
        val ratio = area / (width * width * desiredAspectRatio.getValue())
        if (ratio < 1.0) {
            return 1 / ratio
        }
        return ratio
    }

    private fun willImprove(actualAR: Double, expandedAR: Double): Boolean {
        // A zero can come from worstAspectRatio over an empty range.
        if (actualAR == 0.0) {
            // an actual AR of 0 is always improved
            return true
        }

        if (expandedAR == 0.0) {
            // an expanded AR of 0 never improves
            return false
        }

        // Compares each worst ratio's distance from the desired ratio, and only a strictly closer
        // expanded layout wins. For example, at a desired ratio of 1, 2.5 loses to 1.6.
        val actualDistanceToDesiredAR = abs(actualAR - desiredAspectRatio.getValue())
        val expandedDistanceToDesiredAR = abs(expandedAR - desiredAspectRatio.getValue())
        return actualDistanceToDesiredAR > expandedDistanceToDesiredAR
    }

    override fun toString(): String = name

    override fun isCompatible(shape: Shape?): Boolean = shape is Rectangle2D

    companion object {
        private val name: String
            get() = "Squarified+"

        private fun getAspectRatio(shape: Rectangle2D): Double {
            return if (shape.width > shape.height) shape.width / shape.height else shape.height / shape.width
        }
    }
}
