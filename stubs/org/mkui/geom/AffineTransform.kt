// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * A 2D affine transform over [java.awt.geom.AffineTransform]; the constructor takes the matrix as
 * (m00, m10, m01, m11, m02, m12), i.e. scaleX, shearY, shearX, scaleY, translateX, translateY.
 */
class AffineTransform internal constructor(internal val awt: java.awt.geom.AffineTransform) {
    constructor() : this(java.awt.geom.AffineTransform())

    constructor(m00: Double, m10: Double, m01: Double, m11: Double, m02: Double, m12: Double) :
        this(java.awt.geom.AffineTransform(m00, m10, m01, m11, m02, m12))

    /** The bit set of [java.awt.geom.AffineTransform.getType] (translation, scale, rotation, ...). */
    val type: Int get() = awt.type
    val scaleY: Double get() = awt.scaleY
    val shearX: Double get() = awt.shearX

    fun setToIdentity() = awt.setToIdentity()

    fun translate(tx: Double, ty: Double) = awt.translate(tx, ty)

    fun rotate(theta: Double) = awt.rotate(theta)

    /** Transforms [src] and stores the result in [dst] (which may be [src]), returned. */
    fun transform(src: Point2D, dst: Point2D): Point2D {
        val p = awt.transform(java.awt.geom.Point2D.Double(src.x, src.y), null)
        dst.x = p.x
        dst.y = p.y
        return dst
    }

    /** Transforms [numPts] x, y pairs of [src] from [srcOff] into [dst] from [dstOff]. */
    fun transform(src: DoubleArray, srcOff: Int, dst: DoubleArray, dstOff: Int, numPts: Int) =
        awt.transform(src, srcOff, dst, dstOff, numPts)

    /** The outline of [s] under this transform, or null for null. */
    fun createTransformedShape(s: Shape?): Shape? = s?.let { AwtShape(awt.createTransformedShape(it.toAwt())) }

    companion object {
        fun getTranslateInstance(tx: Double, ty: Double) = AffineTransform(java.awt.geom.AffineTransform.getTranslateInstance(tx, ty))

        fun getScaleInstance(sx: Double, sy: Double) = AffineTransform(java.awt.geom.AffineTransform.getScaleInstance(sx, sy))

        fun getRotateInstance(theta: Double) = AffineTransform(java.awt.geom.AffineTransform.getRotateInstance(theta))
    }
}
