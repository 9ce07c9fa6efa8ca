package com.zalrora

import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.max

/**
 * Squarified TreeMap algorithm.
 */
class SquarifiedAlgorithm : AbstractAlgorithm() {

    override val properties: MutableProperties<String> = SimpleProperties()

    /**
     * Defaults to 1.0, which asks for square cells. Raising it favours cells that are wider than
     * they are tall, both in the split test and in computeAspectRatio.
     */
    private val desiredAspectRatio: MutableProperty<Double> = properties.createProperty(PROPERTY_DESIREDASPECTRATIO, 1.0)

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
        // Only 4 or 2 are accepted horizontally and 3 or 1 vertically; any other value reaches an
        // IllegalArgumentException branch. A 0 starts on 4 and 3 and then alternates.
        var vvp = if (verticalVanishingPoint == 0) 3 else verticalVanishingPoint
        // sizeFactor = total available canvas size / total size of children
        val sizeFactor = bounds.width * bounds.height / sumSizes

        // The sizeFactor turns node sizes into canvas areas. For example, a 100x50 canvas with
        // sumSizes 10 gives a factor of 500, so a node of size 2 gets an area of 1000. A sumSizes of
        // 0 makes the factor infinite or NaN.
        var i = 0
        while (i < children.size) {
            var m = i
            var totalArea = 0.0
            var prevWorstAR = Double.POSITIVE_INFINITY
            var desiredSize = 0.0
            // When the bounds are wider than height times the ratio, the row is laid as a column
            // along the left or right edge, and its cells are stacked down the height.
            val horizontalSplit = bounds.width > bounds.height * desiredAspectRatio.getValue()
            val shortestSide = if (horizontalSplit) bounds.height else bounds.width

            // add children to the row as long as the worst aspect ratio does not get worse
            while (m < children.size) {
                val area = accessor.getSize(children[m]) * sizeFactor // area of the child
                totalArea += area // added to the total area of the row
                // The row thickness is the row area spread over the short side. For example, an
                // area of 1000 on a short side of 50 gives a thickness of 20.
                desiredSize = totalArea / shortestSide // thickness of the row for children i..m

                // areas of the last and of the first cell of the row
                val maxArea = accessor.getSize(children[m]) * sizeFactor
                val minArea = accessor.getSize(children[i]) * sizeFactor

                // aspect ratios of these cells relative to the desired aspect ratio
                val maxAR = computeAspectRatio(maxArea, desiredSize, horizontalSplit)
                val minAR = computeAspectRatio(minArea, desiredSize, horizontalSplit)

                // An infinite minAR comes from an empty first cell, where the ratio is 0 and 1/0
                // is infinite. That cell is ignored so it cannot block the row from growing.
                val worstAR = if (minAR.isInfinite()) maxAR else max(minAR, maxAR)

                // Adding child m made the worst cell less square, so m is removed again. The
                // decrement leaves m on the last accepted child, and the thickness is recomputed
                // without m.
                if (worstAR > prevWorstAR) {
                    // the previous AR was better, use it
                    totalArea -= maxArea
                    desiredSize = totalArea / shortestSide
                    m--
                    break
                }
                // A NaN, for instance 0/0 from zero area and zero thickness, keeps the previous
                // worst ratio. Comparisons with NaN are false, so the row keeps growing.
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

                if (accessor.getSize(children[t]) == 1.0) {
                    println("" + children[t] +": " + size +", " + accessor.getSize(children[t]) +", " + sizeFactor +", " + desiredSize)
                }

                if (horizontalSplit) { // cells are stacked vertically with a width of desiredSize
                    // Cell starts in the top and then decreases
                    when (hvp) {
                        4 -> accessor.setShape(children[t], Rectangle2D.Double(x, y, desiredSize, size))
                        2 -> accessor.setShape(children[t], Rectangle2D.Double(x + bounds.width - desiredSize, y, desiredSize, size))
                        else -> throw IllegalArgumentException()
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
                                    // lowering x makes the next cell sit to the left of this one.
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
                    // Drops the consumed strip from the bounds. The max(.0, ...) clamps a slightly
                    // negative remainder from floating-point error.
                    4 -> Rectangle2D.Double(bounds.x + desiredSize, bounds.y, max(.0, bounds.width - desiredSize), bounds.height)
                    2 -> Rectangle2D.Double(bounds.x, bounds.y, max(.0, bounds.width - desiredSize), bounds.height)
                    else -> throw IllegalArgumentException()
                }
                // This tests the original argument and not hvp, so alternation only happens when
                // the caller passed 0.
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

    private fun computeAspectRatio(area: Double, width: Double, horizontalSplit: Boolean): Double {
        // The ratio compares the cell to a desired-ratio (width to height) cell of the same
        // thickness, which is the cell's width in a column and its height in a row, and it is
        // inverted below 1 so the result is always at least 1. For example, area 1000 and width 20
        // at ratio 1 give 2.5. A width of 0 gives an infinite value, or NaN when the area is also
        // 0.
        val d = desiredAspectRatio.getValue()
        val ratio = if (horizontalSplit) area * d / (width * width) else area / (width * width * d)
        if (ratio < 1.0) {
            return 1 / ratio
        }
        return ratio
    }

    override fun toString(): String = name

    /**
     * Layout reads the shape's bounding box, so only rectangular shapes are accepted.
     */
    override fun isCompatible(shape: Shape?): Boolean = shape is Rectangle2D

    companion object {
        private val name: String
            get() = "Squarified"

        /**
         * The same key is also read by SquarifiedPlusAlgorithm, so both share one property name.
         */
        const val PROPERTY_DESIREDASPECTRATIO = "desiredAspectRatio"
    }
}
