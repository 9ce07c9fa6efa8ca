// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * An axis-aligned rectangle in double precision. The getX()-style functions read the same values
 * as the properties, for callers written either way.
 */
abstract class Rectangle2D : Shape {
    abstract val x: kotlin.Double
    abstract val y: kotlin.Double
    abstract val width: kotlin.Double
    abstract val height: kotlin.Double

    val minX: kotlin.Double get() = x
    val minY: kotlin.Double get() = y
    val maxX: kotlin.Double get() = x + width
    val maxY: kotlin.Double get() = y + height
    val centerX: kotlin.Double get() = x + width / 2
    val centerY: kotlin.Double get() = y + height / 2

    @JvmName("xValue") fun getX(): kotlin.Double = x
    @JvmName("yValue") fun getY(): kotlin.Double = y
    @JvmName("widthValue") fun getWidth(): kotlin.Double = width
    @JvmName("heightValue") fun getHeight(): kotlin.Double = height

    /** The smallest integer rectangle that holds this one. */
    val bounds: Rectangle
        get() = toAwt().bounds.let { Rectangle(it.x, it.y, it.width, it.height) }

    override val bounds2D: Rectangle2D
        get() = Double(x, y, width, height)

    override fun toAwt(): java.awt.geom.Rectangle2D = java.awt.geom.Rectangle2D.Double(x, y, width, height)

    fun getPathIterator(at: AffineTransform?): PathIterator = PathIterator(toAwt().getPathIterator(at?.awt))

    fun getFlattenPathIterator(flatness: kotlin.Double): PathIterator = PathIterator(toAwt().getPathIterator(null, flatness))

    /** The common part of both rectangles; its size is negative when they do not meet. */
    fun createIntersection(r: Rectangle2D): Rectangle2D = of(toAwt().createIntersection(r.toAwt()))

    override fun equals(other: Any?): Boolean =
        other is Rectangle2D && x == other.x && y == other.y && width == other.width && height == other.height

    override fun hashCode(): Int = toAwt().hashCode()

    override fun toString(): String = "${javaClass.simpleName}[x=$x,y=$y,w=$width,h=$height]"

    class Double(
        override var x: kotlin.Double,
        override var y: kotlin.Double,
        override var width: kotlin.Double,
        override var height: kotlin.Double
    ) : Rectangle2D() {
        /** Grows this rectangle to also hold [r], and returns it. */
        fun add(r: Rectangle2D): Double {
            val x2 = maxOf(maxX, r.maxX)
            val y2 = maxOf(maxY, r.maxY)
            x = minOf(x, r.x)
            y = minOf(y, r.y)
            width = x2 - x
            height = y2 - y
            return this
        }

        companion object {
            /** The rectangle with the two given opposite corners, in any order. */
            fun frameFromDiagonal(x1: kotlin.Double, y1: kotlin.Double, x2: kotlin.Double, y2: kotlin.Double): Rectangle2D =
                Double(minOf(x1, x2), minOf(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1))
        }
    }

    companion object {
        internal fun of(r: java.awt.geom.Rectangle2D): Rectangle2D = Double(r.x, r.y, r.width, r.height)
    }
}
