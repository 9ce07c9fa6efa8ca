/*
 * Adapts the AbstractTGraphics drawing calls to a Compose DrawScope, turning shapes, rectangles,
 * lines and label text into DrawScope draws or direct Skia native-canvas calls. Drawing state
 * lives in fields: setFill or setColor picks the colour that fill, fillRect, fillRoundRect and
 * fillText read, and setStroke picks the colour for stroke, strokeLine, drawRect, strokeRect and
 * strokeRoundRect. setLineWidth swaps the shared Stroke style used by those stroking calls. Each
 * colour must be set before its first matching draw, since it is read with a non-null assertion.
 * Shapes pass through createPath into a Compose Path, and translate, rotate, scale and clip act on
 * the draw context, so they last until the restore that matches an earlier save.
 */
package com.zalrora.crossplatform

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.geom.PreferredSize

import java.awt.Graphics2D
import java.awt.image.BufferedImage
import java.util.Stack

import javax.swing.CellRendererPane
import javax.swing.SwingConstants

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

import org.jetbrains.skia.Font
import org.jetbrains.skia.Rect
import org.jetbrains.skia.TextLine
import org.mkui.color.MkColor
import org.mkui.color.MkColorFactory
import org.mkui.color.uAlpha
import org.mkui.color.uBlue
import org.mkui.color.uGreen
import org.mkui.color.uRed
import org.mkui.font.CPFontFactory
import org.mkui.geom.AffineTransform
import org.mkui.geom.Polygon
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.mkui.graphics.ComposeIGraphics
import org.mkui.graphics.IGraphics
import org.mkui.graphics.Image
import org.mkui.labeling.EnhancedLabel

class ComposeTGraphics(
    var gc: DrawScope
) : AbstractTGraphics() {

    companion object {
        private val clipping: Clipping = Clipping.Auto

        private val cellRendererPane = CellRendererPane()

        /**
         * Converts element by element to Float; a null array gives null rather than an empty one.
         */
        private fun doubleToFloatArray(values: DoubleArray?): FloatArray? {
            return values?.map { it.toFloat() }?.toFloatArray()
        }
    }

    private var path: Path? = null

    /**
     * Null until setFill, setColor or paintLabel sets it; a fill or text draw before then throws
     * at the non-null assertion.
     */
    private var fill: MkColor? = null

    /**
     * Null until setStroke sets it; any stroking draw before then throws at the non-null
     * assertion.
     */
    private var stroke: MkColor? = null

    /**
     * Style passed to stroke, drawRect, strokeRect and strokeRoundRect; strokeLine takes only its
     * width. It starts 1 pixel wide.
     */
    private var strokeWidth = Stroke(width = 1.0f)

    private val stack: Stack<Graphics2D> = Stack<Graphics2D>()

    /**
     * Holds the native save count that each save returned, so restore pops the most recent one and
     * rewinds the canvas to the depth that save began at.
     */
    private val saveCounts = Stack<Int>()

    private var paintingForPrint = false

    /**
     * Used by fillText and getStringWidth; paintLabel and sizeLabel measure and draw with the
     * label's own font instead.
     */
    override var font: Font = CPFontFactory.getInstance().createDefaultFont()

    override var isPaintingForPrint: Boolean
        get() {
            // True when set through the setter, or when the context's class has the canonical name
            // of the Batik SVG generator.
            return paintingForPrint || gc.javaClass.canonicalName == "org.apache.batik.svggen.SVGGraphics2D"
        }
        set(isPaintingForPrint) {
            paintingForPrint = isPaintingForPrint
        }

    override val colorFactory: MkColorFactory
        get() {
            return MkColorFactory.getInstance()
        }

    override var isInterpolationBilinear: Boolean
        get() {
            TODO("Not yet implemented")
        }
        set(value) {}

    override var isAntialias: Boolean
        get() {
            TODO("Not yet implemented")
        }
        set(value) {}


    override var isTextAntialias: Boolean
        get() {
            TODO("Not yet implemented")
        }
        set(value) {}

    override fun createImage(width: Int, height: Int): CPImage? {
        TODO("Not yet implemented")
    }

    /**
     * Draws one line of label text in the box x, y, w, h with the label's font and foreground. An
     * opaque label first fills the box through setFill, so the fill colour stays set to the label
     * background for later fill calls.
     */
    override fun paintLabel(l: EnhancedLabel, x: Int, y: Int, w: Int, h: Int) {
        // Set color
        val paint = Paint().asFrameworkPaint()
        paint.isAntiAlias = true
        val color = l.foreground!!
        // Masking each channel to its low 8 bits keeps every setARGB argument in 0..255.
        paint.setARGB(color.uAlpha and 0xff, color.uRed and 0xff, color.uGreen and 0xff, color.uBlue and 0xff)

        // Fill background
        if (l.isOpaque) {
            // fillRect draws with the fill color, so the label background is set as the fill.
            setFill(l.background!!)
            this.fillRect(x.toDouble(), y.toDouble(), w.toDouble(), h.toDouble())
        }

        val nativeCanvas = gc.drawContext.canvas.nativeCanvas

        // Paint text
        val text = l.text
        if (text != null) {
            // Saving first lets the clip below be undone at the closing restore, and on the early
            // return too.
            nativeCanvas.save()

            // Skip the label when its minimum number of characters does not fit
            val minimumCharactersToDisplay = l.minimumCharactersToDisplay
            if (minimumCharactersToDisplay != null) {
                // Only text longer than the minimum is tested: with a minimum of 3 and text
                // "Revenue", "Rev" is measured, and if it is wider than w less both insets nothing
                // is drawn. Text of the minimum length or shorter is always drawn.
                if (text.length > minimumCharactersToDisplay) {
                    val s = text.substring(0, minimumCharactersToDisplay)
                    val font = l.font!!
                    if (font.measureText(s).width
                        > w - l.insetLeft - l.insetRight
                    ) {
                        nativeCanvas.restore()
                        return
                    }
                }
            }

            // Skia's Rect takes left, top, right and bottom, hence x + w and y + h rather than a
            // width and height.
            val clip = Rect(x.toFloat(), y.toFloat(), x.toFloat() + w, y.toFloat() + h)
            nativeCanvas.clipRect(clip)

            val font = l.font!!

            // The tight glyph bounds give the text width r.right - r.left used to align it.
            val r = font.measureText(text)
            // Each branch puts the baseline at y + insetTop - ascent; Skia's ascent is negative,
            // so the glyph tops sit on the top inset. Any alignment value not listed draws no
            // text.
            when (l.horizontalAlignment) {
                SwingConstants.LEFT, SwingConstants.LEADING -> nativeCanvas.drawTextLine(
                    TextLine.make(text, font),
                    (x + l.insetLeft).toFloat(),
                    y + l.insetTop - font.metrics.ascent,
                    paint
                )

                SwingConstants.CENTER -> {
                    // With w = 100, insets 5 and 5 and text 40 wide, (100 - 10 - 40) / 2 = 25, so
                    // the text starts at x + 30. Text wider than the room gives a negative value,
                    // which max turns to 0, so it starts at the left inset and the clip cuts its
                    // right end.
                    val xOffset =
                        max(
                            0.0,
                            ((w - l.insetLeft - l.insetRight - (r.right - r.left)).toDouble() / 2)
                        ).toFloat()
                    nativeCanvas.drawTextLine(
                        TextLine.make(text, font),
                        x + l.insetLeft + xOffset,
                        y + l.insetTop - font.metrics.ascent,
                        paint
                    )
                }

                SwingConstants.RIGHT, SwingConstants.TRAILING -> {
                    // With w = 100, insets 5 and 5 and text 40 wide, the offset is 50, so the text
                    // starts at x + 55 and ends at x + 95, the right inset. Overflowing text falls
                    // back to the left inset as in the centred case.
                    val xOffset =
                        max(
                            0.0,
                            (w - l.insetLeft - l.insetRight - (r.right - r.left)).toDouble()
                        ).toFloat()
                    nativeCanvas.drawTextLine(
                        TextLine.make(text, font),
                        x + l.insetLeft + xOffset,
                        y + l.insetTop - font.metrics.ascent,
                        paint
                    )
                }
            }
            nativeCanvas.restore()
        }
    }

    override fun sizeLabel(l: EnhancedLabel, w: Int, h: Int): PreferredSize {
        // Every size is measured again each time it is read, so a change to the label's text or
        // font shows up in the next layout. The minimum has zero width and the text's height, and
        // the maximum is unbounded.
        return object: PreferredSize {

            override val minimumSize: Dimension get() {
                // The height was already rounded up in computeStringBounds, so toInt loses
                // nothing.
                return Dimension(0, preferredHeight.toInt())
            }

            override val preferredHeight: Double get() {
                return computeStringBounds(l.text, l.font!!).height
            }

            override val preferredSize: Dimension get() {
                return computeStringBounds(l.text, l.font!!)
            }

            override val maximumSize: Dimension get() {
                return Dimension(Int.MAX_VALUE, Int.MAX_VALUE)
            }

        }
    }

    fun computeStringBounds(s: String?, myFont: Font?): Dimension {
        // Width comes from the tight glyph bounds, height from the font's line metrics (ascent plus
        // descent, rounded up), the line paintLabel draws in, so it is the same whatever glyphs the
        // text holds and stacked labels do not overlap. A null text measures as no text.
        val bounds = myFont!!.measureText(s ?: "")
        return Dimension(
            (bounds.right - bounds.left).toInt(),
            ceil(myFont.metrics.descent - myFont.metrics.ascent).toInt()
        )
    }

    override fun save() {
        // The native save returns the count from before this save, which is the depth restore
        // needs to return to.
        saveCounts.push(gc.drawContext.canvas.nativeCanvas.save())
    }

    override fun restore() {
        // A restore with no earlier save pops an empty Stack and throws EmptyStackException.
        gc.drawContext.canvas.nativeCanvas.restoreToCount(saveCounts.pop())
    }

    fun draw3DRect(x: Int, y: Int, width: Int, height: Int, raised: Boolean) {

    }

    fun fill3DRect(x: Int, y: Int, width: Int, height: Int, raised: Boolean) {

    }

    override fun stroke(shape: Shape?) {
        // A null shape draws nothing; stroke colour and width come from the fields.
        if (shape != null) {
            val path = createPath(shape)
            gc.drawPath(path = path, color = stroke!!.native, style = strokeWidth)
        }
    }

    override fun fillText(str: String?, x: Float, y: Float) {
        if (str != null) {
            val paint = Paint().asFrameworkPaint()
            paint.isAntiAlias = true
            paint.color = fill!!.native.toArgb()
            // x and y place the baseline of the text's start; it is drawn with the current font
            // and the fill colour, not the stroke colour.
            gc.drawContext.canvas.nativeCanvas.drawString(str, x, y, font, paint)
        }
    }

    override fun fill(shape: Shape?) {
        if (shape != null) {
            val path = createPath(shape)
            gc.drawPath(path = path, color = fill!!.native)
        }
    }

    /**
     * Walks the shape's path iterator one segment at a time, copying each into the Compose Path. A
     * fresh six-slot array per segment holds up to three x, y points. move starts at -1 and counts
     * moveTo calls, so a close segment is applied only after at least one move and is skipped
     * before any. Segment codes other than 0 to 4 add nothing.
     */
    private fun createPath(shape: Shape): Path {
        val path = Path()
        val pi = shape.getPathIterator()
        var move: Int = -1
        while (!pi.isDone) {
            val coordinates = DoubleArray(6)
            when (pi.currentSegment(coordinates)) {
                // move to
                0 -> {
                    path.moveTo(coordinates[0].toFloat(), coordinates[1].toFloat())
                    move++
                }
                // line to
                1 -> path.lineTo(coordinates[0].toFloat(), coordinates[1].toFloat())
                // quadratic curve
                2 ->  path.quadraticBezierTo(coordinates[0].toFloat(), coordinates[1].toFloat(), coordinates[2].toFloat(), coordinates[3].toFloat())
                // cubic curve
                3 -> path.cubicTo(coordinates[0].toFloat(), coordinates[1].toFloat(), coordinates[2].toFloat(), coordinates[3].toFloat(), coordinates[4].toFloat(), coordinates[5].toFloat())
                // close
                4 -> {
                    if (move >= 0) {
                        path.close()
                    }
                }
            }
            pi.next()
        }
        return path
    }

    override fun setLineWidth(lw: Double) {
        // The whole Stroke is replaced, so only the width is carried into later stroking draws.
        strokeWidth = Stroke(width = lw.toFloat())
    }

    override fun setLineDash(dashPattern: DoubleArray?) {

    }

    override fun translate(tx: Double, ty: Double) {
        // Composes with the current transform, so successive calls add up until a restore rewinds
        // them.
        gc.drawContext.transform.translate(tx.toFloat(), ty.toFloat())
    }

    override fun rotate(theta: Double) {
        // theta is in radians and turns about the origin, as in the other transforms here.
        gc.drawContext.transform.rotate(Math.toDegrees(theta).toFloat(), Offset.Zero)
    }

    override fun rotateTranslate(theta: Double, x: Double, y: Double) {

    }

    override fun scale(sx: Double, sy: Double) {
        // Scales about the origin: scale(2, 2) maps a point at (10, 5) to (20, 10).
        gc.drawContext.transform.scale(sx.toFloat(), sy.toFloat(), Offset.Zero)
    }

    override fun shear(shx: Double, shy: Double) {

    }

    override fun transform(tx: AffineTransform?) {

    }

    override fun getTransform(): AffineTransform? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun setTransform(tx: AffineTransform?) {

    }

    override fun setGlobalAlpha(alpha: Double) {
        // Draws into a layer blended at this alpha; the restore that matches the last save ends it.
        gc.drawContext.canvas.nativeCanvas.saveLayer(null, org.jetbrains.skia.Paint().apply { this.alpha = (alpha * 255).toInt() })
    }

    override var background: MkColor
        get() {
            TODO("Not yet implemented")
        }
        set(value) {}

    override fun clip(s: Shape?) {
        // A rectangle clip is widened outward to whole pixels: x = 1.5 and width = 2 give left 1
        // and right ceil(3.5) = 4. Skia's clipRect takes right and bottom edges, not sizes. Any
        // other shape is clipped along its exact path, and a null shape throws at the non-null
        // assertion.
        if (s is Rectangle2D) {
            gc.drawContext.transform.clipRect(
                floor(s.x).toFloat(), floor(s.y).toFloat(),
                ceil(s.x + s.width).toFloat(), ceil(s.y + s.height).toFloat())
        } else {
            gc.drawContext.transform.clipPath(createPath(s!!))
        }
    }

    override fun setFill(c: MkColor?) {
        fill = c
    }

    override fun setStroke(c: MkColor?) {
        stroke = c
    }

    override fun setColor(c: MkColor?) {
        // Sets only the fill colour; the stroke colour stays as it was.
        fill = c
    }

    override fun setRadialGradient() {

    }

    override fun getNativeGraphics(): Any {
        return gc
    }

    override val iGraphics: IGraphics
        get() = ComposeIGraphics(gc)


    override fun getStringWidth(text: String?): Double {
        // Measures with this object's current font, not with any label's font.
        return font.measureTextWidth(text).toDouble()
    }

    override fun strokeLine(x1: Int, y1: Int, x2: Int, y2: Int) {
        // Takes its width from the current Stroke but draws with drawLine's own cap and no other
        // style.
        gc.drawLine(stroke!!.native, Offset(x1.toFloat(), y1.toFloat()), Offset(x2.toFloat(), y2.toFloat()), strokeWidth = strokeWidth.width)
    }

    fun fillRect(x: Int, y: Int, width: Int, height: Int) {
        // Same as the Double overload of fillRect, with the Int arguments converted to Float.
        gc.drawRect(fill!!.native, topLeft = Offset(x.toFloat(), y.toFloat()), size = Size(width.toFloat(), height.toFloat()))
    }

    fun drawRect(x: Int, y: Int, width: Int, height: Int) {
        // Same as strokeRect, with the Int arguments converted to Float.
        gc.drawRect(stroke!!.native, topLeft = Offset(x.toFloat(), y.toFloat()), size = Size(width.toFloat(), height.toFloat()), style = strokeWidth)
    }

    override fun clearRect(x: Int, y: Int, width: Int, height: Int) {

    }

    override fun strokeRect(x: Double, y: Double, width: Double, height: Double) {
        gc.drawRect(stroke!!.native, topLeft = Offset(x.toFloat(), y.toFloat()), size = Size(width.toFloat(), height.toFloat()), style = strokeWidth)
    }

    override fun fillRect(x: Double, y: Double, width: Double, height: Double) {
        gc.drawRect(fill!!.native, topLeft = Offset(x.toFloat(), y.toFloat()), size = Size(width.toFloat(), height.toFloat()))
    }

    override fun strokeRoundRect(
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        arcWidth: Double,
        arcHeight: Double
    ) {
        // arcWidth and arcHeight are used directly as the corner's x and y radii.
        gc.drawRoundRect(stroke!!.native, topLeft = Offset(x.toFloat(), y.toFloat()), size = Size(width.toFloat(), height.toFloat()), cornerRadius = CornerRadius(arcWidth.toFloat(), arcHeight.toFloat()), style = strokeWidth)
    }

    override fun fillRoundRect(x: Double, y: Double, width: Double, height: Double, arcWidth: Double, arcHeight: Double) {
        gc.drawRoundRect(fill!!.native, topLeft = Offset(x.toFloat(), y.toFloat()), size = Size(width.toFloat(), height.toFloat()), cornerRadius = CornerRadius(arcWidth.toFloat(), arcHeight.toFloat()))
    }

    override fun drawOval(x: Int, y: Int, width: Int, height: Int) {

    }

    override fun fillOval(x: Int, y: Int, width: Int, height: Int) {

    }

    override fun drawArc(x: Int, y: Int, width: Int, height: Int, startAngle: Int, arcAngle: Int) {

    }

    override fun fillArc(x: Int, y: Int, width: Int, height: Int, startAngle: Int, arcAngle: Int) {

    }

    override fun drawPolyline(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int) {

    }

    override fun drawPolygon(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int) {

    }

    fun drawPolygon(p: Polygon) {

    }

    override fun fillPolygon(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int) {

    }

    fun fillPolygon(p: Polygon) {

    }

    fun drawNativeImage(img: Image?, x: Int, y: Int): Boolean {
        return true
    }

    override fun drawImage(img: CPImage?, x: Int, y: Int): Boolean {
        return true
    }

    override fun drawImageStretch(img: CPImage?, x: Int, y: Int, width: Int, height: Int): Boolean {
        drawImage(img, x, y)
        return true
    }

    fun finalize() {
    }

    override fun toString(): String {
        // Delegates to the DrawScope's own string form.
        return gc.toString()
    }

    override fun drawClippedImage(
        img: CPImage?,
        x: Int,
        y: Int,
        w: Int,
        h: Int,
        width: Int,
        height: Int,
        bounds: Rectangle?,
        shape: Shape?
    ): Boolean {
        return true
    }

    override fun softClip(shape: Shape?) {
        // Applies the same exact clip as clip, so rectangles are still widened to whole pixels.
        this.clip(shape)
    }

    private enum class Clipping {
        Hard, Soft, Auto
    }

    fun hitClip(bounds: java.awt.Rectangle): Boolean {
        return false
    }

    fun drawNativeImage(text: BufferedImage, x: Int, y: Int) {
    }
}
