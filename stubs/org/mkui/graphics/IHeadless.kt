// Stand-in for the maker's org.mkui.graphics library: a small working replacement written from this project's callers.
package org.mkui.graphics

import org.jetbrains.skia.Font
import org.mkui.geom.Rectangle2D

/**
 * Measures text where no drawing surface may exist.
 */
interface IHeadless {
    /** The bounds of [text] in [font], relative to its baseline origin; [g] may be null. */
    fun getStringBounds(g: IGraphics?, font: Font, text: String): Rectangle2D
}

/** Measures text with Skia, from the glyphs' tight bounds. */
class SkiaHeadless : IHeadless {
    override fun getStringBounds(g: IGraphics?, font: Font, text: String): Rectangle2D {
        val r = font.measureText(text)
        return Rectangle2D.Double(r.left.toDouble(), r.top.toDouble(), r.width.toDouble(), r.height.toDouble())
    }
}
