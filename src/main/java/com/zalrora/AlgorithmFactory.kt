package com.zalrora

import com.zalrora.tagcloud.AbstractTagCloudAlgorithm
import com.zalrora.tagcloud.RectangularTextShape
import com.zalrora.tagcloud.TextShape
import com.zalrora.tagcloud.TextShapeFactory
import org.jetbrains.skia.Font
import org.mkui.font.CPFontFactory
import org.mkui.graphics.SkiaHeadless

/**
 * Offers the layout algorithms; Squarified is the default. The instances are shared, so a change
 * to an algorithm's properties reaches every column that uses it.
 */
class AlgorithmFactory private constructor() {
    val default: Algorithm
        get() = SQUARIFIED

    /**
     * Reading this list creates the lazy tag cloud, and with it a headless Skia context.
     */
    val algorithms: List<Algorithm>
        get() = listOf(SQUARIFIED, SQUARIFIED_PLUS, CIRCULAR, TAG_CLOUD)

    companion object {
        val instance = AlgorithmFactory()

        val SQUARIFIED: Algorithm = SquarifiedAlgorithm()
        val SQUARIFIED_PLUS: Algorithm = SquarifiedPlusAlgorithm()
        val CIRCULAR: Algorithm = CircularAlgorithm()

        /** Words are rectangles measured by Skia: the text's bounds from its baseline origin. */
        val TAG_CLOUD: Algorithm by lazy {
            // One headless Skia context is shared by every word shape of the tag cloud.
            val headless = SkiaHeadless()
            AbstractTagCloudAlgorithm(object : TextShapeFactory {
                // A null text or font throws here.
                override fun createTextShape(text: String?, font: Font?): TextShape = RectangularTextShape(headless, font!!, text!!)
            }, CPFontFactory.getInstance())
        }
    }
}
