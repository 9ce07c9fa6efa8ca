// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * A point on whole pixels, [ix] and [iy]; setting [x] or [y] truncates.
 */
class Point(var ix: Int, var iy: Int) : Point2D() {
    override var x: kotlin.Double
        get() = ix.toDouble()
        set(value) { ix = value.toInt() }
    override var y: kotlin.Double
        get() = iy.toDouble()
        set(value) { iy = value.toInt() }
}
