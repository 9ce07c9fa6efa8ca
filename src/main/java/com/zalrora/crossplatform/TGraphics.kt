package com.zalrora.crossplatform

import com.macrofocus.common.geom.PreferredSize
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.color.MkColorFactory
import org.mkui.geom.AffineTransform
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.mkui.graphics.IGraphics
import org.mkui.labeling.EnhancedLabel

/**
 * Drawing surface used by treemap painting, so that the same paint code can target different
 * backends.
 */
interface TGraphics {

    var background: MkColor

    val colorFactory: MkColorFactory

    /**
     * Paints the label laid out inside the box at x, y with size w by h.
     */
    fun paintLabel(l: EnhancedLabel, x: Int, y: Int, w: Int, h: Int)

    /**
     * Returns the label's size constraints for a box of w by h; the headless path in Headless
     * takes over when no graphics context exists.
     */
    fun sizeLabel(l: EnhancedLabel, w: Int, h: Int): PreferredSize

    /**
     * Saves the current drawing state; each call is paired with restore so changes to clip,
     * transform or colors do not leak into later painting.
     */
    fun save()

    fun restore()

    fun setFill(c: MkColor?)

    fun setStroke(c: MkColor?)

    fun setColor(c: MkColor?)

    fun setRadialGradient()

    var isPaintingForPrint: Boolean

    /**
     * The backend object underneath, so callers needing it must know its type.
     */
    fun getNativeGraphics(): Any?

    val iGraphics: IGraphics

    fun setGlobalAlpha(alpha: Double)

    fun setLineWidth(lw: Double)

    fun setLineWidth(lw: Float) = setLineWidth(lw.toDouble())

    fun setLineDash(dashPattern: DoubleArray?)

    fun stroke(shape: Shape?)

    fun fill(shape: Shape?)

    fun getStringWidth(text: String?): Double

    fun fillText(str: String?, x: Float, y: Float)

    fun translate(tx: Double, ty: Double)

    fun rotate(theta: Double)

    /**
     * Rotates by theta around the point x, y.
     */
    fun rotateTranslate(theta: Double, x: Double, y: Double)

    fun scale(sx: Double, sy: Double)

    fun shear(shx: Double, shy: Double)

    fun transform(tx: AffineTransform?)

    fun clip(s: Shape?)

    fun strokeLine(x1: Int, y1: Int, x2: Int, y2: Int)

    fun clearRect(x: Int, y: Int, width: Int, height: Int)

    fun strokeRect(x: Double, y: Double, width: Double, height: Double)

    fun fillRect(x: Double, y: Double, width: Double, height: Double)

    fun strokeRoundRect(x: Double, y: Double, width: Double, height: Double, arcWidth: Double, arcHeight: Double)

    fun fillRoundRect(x: Double, y: Double, width: Double, height: Double, arcWidth: Double, arcHeight: Double)

    fun drawOval(x: Int, y: Int, width: Int, height: Int)

    fun fillOval(x: Int, y: Int, width: Int, height: Int)

    fun drawArc(x: Int, y: Int, width: Int, height: Int, startAngle: Int, arcAngle: Int)

    fun fillArc(x: Int, y: Int, width: Int, height: Int, startAngle: Int, arcAngle: Int)

    fun drawPolyline(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int)

    fun drawPolygon(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int)

    fun fillPolygon(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int)

    fun createImage(width: Int, height: Int): CPImage?

    fun drawImage(img: CPImage?, x: Int, y: Int): Boolean

    /**
     * Draws the image scaled to fill width by height at x, y.
     */
    fun drawImageStretch(img: CPImage?, x: Int, y: Int, width: Int, height: Int): Boolean
    /**
     * Return the largest font size so the text in the elabel can fit within the bounds
     *
     * @param font       orginal font to paint
     * @param bounds     bounds to paint into
     * @param scaleFactor scalefactor (fit font into bounds multiplied to a scale factor between 0 (minimum) and 1 (maximum size that fits)
     * @param expand    true to expand arbitrary amount false to stop at a scale factor of 1
     */
    fun fitTextInsideRectangle(
        elabel: EnhancedLabel?, pf: PreferredSize?, font: Font?,
        bounds: Rectangle2D?, scaleFactor: Double, expand: Boolean
    ): Double

    /**
     * Largest font size at which the label's text fits within maxWidth.
     */
    fun findMaxFontSize(
        elabel: EnhancedLabel?, font: Font?, maxWidth: Double
    ): Double

    fun drawClippedImage(
        img: CPImage?,
        x: Int,
        y: Int,
        w: Int,
        h: Int,
        width: Int,
        height: Int,
        bounds: Rectangle?,
        shape: Shape?
    ): Boolean

    /**
     * True when bounds intersect the current clip, so callers can skip painting outside it.
     */
    fun hitClip(bounds: Rectangle?): Boolean

    fun softClip(shape: Shape?)

    /**
     * Rendering quality switches; changing them affects everything drawn afterwards.
     */
    var isInterpolationBilinear : Boolean
    var isAntialias : Boolean
    var isTextAntialias : Boolean
    var font : Font
    fun getTransform(): AffineTransform?
    fun setTransform(tx: AffineTransform?)

}
