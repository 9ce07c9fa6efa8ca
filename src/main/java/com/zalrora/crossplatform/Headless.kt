package com.zalrora.crossplatform

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.geom.PreferredSize
import org.jetbrains.skia.Font
import org.mkui.labeling.EnhancedLabel
import kotlin.math.ceil

class Headless {

    /**
     * With a graphics context the label is sized by it; with null, sizes come from the label
     * font's text bounds, so the label's font must be set or this throws.
     */
    fun sizeLabel(l : EnhancedLabel, g: TGraphics?, width: Int, height: Int): PreferredSize {
        return if (g != null) {
            g.sizeLabel(l, width, height)
        } else { // HEADLESS
            object : PreferredSize {
                override val minimumSize: Dimension
                    get() = Dimension(0, preferredHeight.toInt())

                override val preferredHeight: Double
                    get() = computeStringBounds(l.text, l.font!!).height

                override val preferredSize: Dimension
                    get() {
                        val b = computeStringBounds(l.text, l.font!!)
                        return Dimension(b.width.toInt(), b.height.toInt())
                    }

                override val maximumSize: Dimension
                    get() = Dimension(Int.MAX_VALUE, Int.MAX_VALUE)
            }
        }
    }

    /**
     * Width is the measured bounds truncated to whole pixels, so 12.7 gives 12 (a null text
     * measures as no text); height is the font's line height (ascent plus descent) rounded up, as
     * ComposeTGraphics measures it.
     */
    fun computeStringBounds(s: String?, myFont: Font?): Dimension {
        val r = myFont!!.measureText(s ?: "")
        return Dimension((r.right - r.left).toInt(), ceil(myFont.metrics.descent - myFont.metrics.ascent).toInt())
    }
}
