// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * A point in double precision.
 */
abstract class Point2D {
    abstract var x: kotlin.Double
    abstract var y: kotlin.Double

    fun distance(p: Point2D): kotlin.Double = Math.hypot(p.x - x, p.y - y)

    class Double(override var x: kotlin.Double = 0.0, override var y: kotlin.Double = 0.0) : Point2D() {
        constructor(x: Int, y: Int) : this(x.toDouble(), y.toDouble())
    }
}
