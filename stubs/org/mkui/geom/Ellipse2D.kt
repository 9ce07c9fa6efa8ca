// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * The ellipse inside the box at [x], [y] of [width] by [height].
 */
abstract class Ellipse2D : Shape {
    abstract val x: kotlin.Double
    abstract val y: kotlin.Double
    abstract val width: kotlin.Double
    abstract val height: kotlin.Double

    val centerX: kotlin.Double get() = x + width / 2
    val centerY: kotlin.Double get() = y + height / 2

    override val bounds2D: Rectangle2D
        get() = Rectangle2D.Double(x, y, width, height)

    override fun toAwt(): java.awt.Shape = java.awt.geom.Ellipse2D.Double(x, y, width, height)

    class Double(
        override val x: kotlin.Double,
        override val y: kotlin.Double,
        override val width: kotlin.Double,
        override val height: kotlin.Double
    ) : Ellipse2D()
}
