// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * A closed polygon on whole pixels, the first [npoints] of [xpoints] and [ypoints].
 */
class Polygon(private val xpoints: IntArray, private val ypoints: IntArray, private val npoints: Int) : Shape {
    override fun toAwt(): java.awt.Shape = java.awt.Polygon(xpoints, ypoints, npoints)
}
