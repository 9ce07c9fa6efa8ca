// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * A rectangle on whole pixels: [ix], [iy], [iwidth], [iheight], also read as doubles.
 */
class Rectangle(var ix: Int, var iy: Int, var iwidth: Int, var iheight: Int) : Rectangle2D() {
    override val x: kotlin.Double get() = ix.toDouble()
    override val y: kotlin.Double get() = iy.toDouble()
    override val width: kotlin.Double get() = iwidth.toDouble()
    override val height: kotlin.Double get() = iheight.toDouble()

    override fun toAwt(): java.awt.Rectangle = java.awt.Rectangle(ix, iy, iwidth, iheight)

    /** The common part of both rectangles; empty (size 0 or less) when they do not meet. */
    fun intersection(r: Rectangle): Rectangle = toAwt().intersection(r.toAwt()).let { Rectangle(it.x, it.y, it.width, it.height) }
}
