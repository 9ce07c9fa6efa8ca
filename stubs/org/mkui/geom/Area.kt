// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * The region enclosed by a shape, which can be combined with others; [java.awt.geom.Area] does
 * the work.
 */
class Area(shape: Shape) : Shape {
    private val area = java.awt.geom.Area(shape.toAwt())

    /** Keeps only the part of this region that [other] also covers. */
    fun intersect(other: Area) = area.intersect(other.area)

    override fun toAwt(): java.awt.Shape = area
}
