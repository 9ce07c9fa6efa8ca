// Stand-in for the maker's org.mkui.colormap library: a small working replacement written from this project's callers.
package org.mkui.colormap

import org.mkui.color.MkColor
import org.mkui.color.colorOf

/**
 * Makes colour maps.
 */
class ColorMapFactory {
    /** A map that interpolates over [min]..[max], from blue through pale yellow to red by default. */
    fun createContinuousColorMap(min: Double, max: Double, colors: List<MkColor> = DEFAULT_COLORS): MutableColorMap =
        ContinuousColorMap(min, max, colors)

    /** A map giving each distinct value its own colour, [values] in their order first. */
    fun createCategoricalColorMap(values: Iterable<Any?>): MutableColorMap = CategoricalColorMap(values)

    companion object {
        private val DEFAULT_COLORS = listOf(colorOf(49, 54, 149), colorOf(255, 255, 191), colorOf(165, 0, 38))
    }
}
