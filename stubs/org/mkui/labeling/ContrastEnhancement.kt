// Stand-in for the maker's org.mkui.labeling library: a small working replacement written from this project's callers.
package org.mkui.labeling

import kotlin.math.abs
import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.color.uAlpha
import org.mkui.color.uBlue
import org.mkui.color.uGreen
import org.mkui.color.uRed

/**
 * How a label's colour is changed so that it stands out from the colour behind it.
 */
enum class ContrastEnhancement {
    /**
     * A label colour whose brightness differs from the background's by less than
     * [MINIMUM_DIFFERENCE] becomes black on a light background or white on a dark one (alpha
     * kept); any other colour is kept.
     */
    Brightness;

    fun adjustLabelColor(foreground: MkColor, background: MkColor): MkColor {
        val back = brightness(background)
        if (abs(brightness(foreground) - back) >= MINIMUM_DIFFERENCE) return foreground
        val v = if (back >= 0.5) 0 else 255
        return colorOf(v, v, v, foreground.uAlpha)
    }

    private companion object {
        const val MINIMUM_DIFFERENCE = 0.4

        /** Perceived brightness from 0 (black) to 1 (white), with the ITU-R BT.601 weights. */
        fun brightness(c: MkColor): Double = (0.299 * c.uRed + 0.587 * c.uGreen + 0.114 * c.uBlue) / 255
    }
}
