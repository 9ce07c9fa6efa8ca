// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * An arc of the ellipse inside the box at [x], [y] of [width] by [height], from [angleStart] over
 * [angleExtent] degrees, closed as [OPEN], [CHORD] or [PIE]; AWT does the geometry.
 */
abstract class Arc2D : Shape {
    abstract val x: kotlin.Double
    abstract val y: kotlin.Double
    abstract val width: kotlin.Double
    abstract val height: kotlin.Double
    abstract val angleStart: kotlin.Double
    abstract val angleExtent: kotlin.Double
    abstract val type: Int

    override fun toAwt(): java.awt.geom.Arc2D = java.awt.geom.Arc2D.Double(x, y, width, height, angleStart, angleExtent, type)

    /** The point where the arc starts. */
    val startPoint: Point2D
        get() = toAwt().startPoint.let { Point2D.Double(it.x, it.y) }

    /** The point where the arc ends. */
    val endPoint: Point2D
        get() = toAwt().endPoint.let { Point2D.Double(it.x, it.y) }

    class Double(
        override val x: kotlin.Double,
        override val y: kotlin.Double,
        override val width: kotlin.Double,
        override val height: kotlin.Double,
        override val angleStart: kotlin.Double,
        override val angleExtent: kotlin.Double,
        override val type: Int
    ) : Arc2D()

    companion object {
        const val OPEN = java.awt.geom.Arc2D.OPEN
        const val CHORD = java.awt.geom.Arc2D.CHORD
        const val PIE = java.awt.geom.Arc2D.PIE
    }
}
