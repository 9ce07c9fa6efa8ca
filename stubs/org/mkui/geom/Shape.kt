// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

import java.awt.geom.Path2D

/**
 * A geometric outline. Shapes of this package are backed by a [java.awt.Shape] ([toAwt]), which
 * does the geometry; other implementations (text shapes) give their own members and are turned
 * into an AWT path through [getPathIterator].
 */
interface Shape {
    val bounds2D: Rectangle2D
        get() = Rectangle2D.of(toAwt().bounds2D)

    fun contains(point: Point2D): Boolean = toAwt().contains(point.x, point.y)

    fun intersects(r: Rectangle2D): Boolean = toAwt().intersects(r.x, r.y, r.width, r.height)

    fun getPathIterator(): PathIterator = PathIterator(toAwt().getPathIterator(null))

    /** The AWT shape doing the geometry. */
    fun toAwt(): java.awt.Shape = Path2D.Double().apply { append(getPathIterator().awt, false) }
}

/** Any AWT outline, such as the result of a transform. */
internal class AwtShape(private val awt: java.awt.Shape) : Shape {
    override fun toAwt(): java.awt.Shape = awt
}
