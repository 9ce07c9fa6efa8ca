/*
 * Provides shared text-fitting and clipping logic for TGraphics implementations.
 * fitTextInsideRectangle first takes the width limit from findMaxFontSize, then shrinks the
 * label's font until its preferred height fits. findMaxFontSize also stores the given font in
 * this.font. softClip records a rectangular clip that hitClip later tests against, while
 * drawClippedImage applies a real clip between save and restore.
 */
package com.zalrora.crossplatform

import com.macrofocus.common.geom.PreferredSize
import org.jetbrains.skia.Font
import org.mkui.font.deriveFontSize
import org.mkui.font.fontSize
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.mkui.labeling.EnhancedLabel
import kotlin.math.sqrt

abstract class AbstractTGraphics : TGraphics {

    companion object {
        const val MINIMUM_FONT_SIZE_TO_DISPLAY : Float = 5f

        /**
         * Limits the height-fitting loop in fitTextInsideRectangle to five shrink steps.
         */
        private const val MAX_ITERATION = 5

    }

    /**
     * Stays null until softClip receives a Rectangle2D; while it is null, hitClip treats every
     * region as visible.
     */
    private var clipBounds: Rectangle? = null
    override fun fitTextInsideRectangle(
        elabel: EnhancedLabel?,
        pf: PreferredSize?,
        font: Font?,
        bounds: Rectangle2D?,
        scaleFactor: Double,
        expand: Boolean
    ): Double {
        // The starting size is the width-limited maximum times scaleFactor, and the loop below can
        // only lower it.
        val maxFontSize = findMaxFontSize(elabel, font, elabel!!.desiredWidth.toDouble()) * scaleFactor
        var fontSize = maxFontSize
        elabel.font = elabel.font!!.deriveFontSize(fontSize)
        var size = pf!!.preferredSize
        // Insets are removed so the text height compares directly with desiredHeight.
        var height = size.height - elabel.insetTop - elabel.insetBottom
        var iteration = 0
        while (height > elabel.desiredHeight && iteration++ < MAX_ITERATION
        ) {
            // Scales by the square root of the height ratio, e.g. desiredHeight 50 and height 200
            // give 0.5, so size 20 becomes 10.
            val scale = sqrt(elabel.desiredHeight / height)
            fontSize = elabel.font!!.fontSize * scale
            if (fontSize > maxFontSize) {
                fontSize = maxFontSize
            }
            val oldFontSize = elabel.font!!.fontSize
            val scaledFont = elabel.font!!.deriveFontSize(fontSize)
            // If deriving the font does not change its size, further passes would repeat the same
            // result.
            if (scaledFont.fontSize == oldFontSize) {
                break
            }
            elabel.font = scaledFont
            // Below the minimum, the already applied font is kept and the loop stops, so the
            // returned size can be under 5.
            if (fontSize < MINIMUM_FONT_SIZE_TO_DISPLAY) {
                break
            }

            // Check deflated bounds
            size = pf.preferredSize
            height = size.height - elabel.insetTop - elabel.insetBottom
        }
        return fontSize
    }

    override fun findMaxFontSize(elabel: EnhancedLabel?, font: Font?, maxWidth: Double): Double {
        // Get the longest word in the elabel
        this.font = font!!
        val text: String = elabel!!.text!!
        // Consecutive spaces yield empty words, which are measured like any other word.
        val words = text.split(" ")

        var width = 0.0
        for (word in words) {
            val preferredWidth = getStringWidth(word)
            if (preferredWidth > width) {
                width = preferredWidth
            }
        }


        // Adjust original font size to fit longest elabel in maxWidth
        // Scales the font so the longest word fills maxWidth, e.g. size 12, maxWidth 60, widest
        // word 120 gives 6. A text with no word of positive width keeps the font's size.
        return if (width > 0.0) font.fontSize * maxWidth / width else font.fontSize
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
        // Saving first lets restore undo the clip, so later drawing is not clipped.
        save()
        clip(shape)
        val b = drawImageStretch(img, x, y, w, h)
        restore()
        return b
    }

    /**
     * Remembers the bounds of a rectangular clip for later [hitClip] tests.
     */
    override fun softClip(shape: Shape?) {
        if (shape is Rectangle2D) {
            clipBounds = shape.bounds
        }
    }

    /**
     * Returns false only when a clip has been recorded and bounds lies outside it; bounds must be
     * non-null in that case.
     */
    override fun hitClip(bounds: Rectangle?): Boolean {
        if (clipBounds != null) {
            if (!clipBounds!!.intersects(bounds!!)) {
                return false
            }
        }
        return true
    }
}
