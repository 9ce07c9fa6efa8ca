// Stand-in for the maker's org.mkui.colormap library: a small working replacement written from this project's callers.
package org.mkui.colormap

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import org.mkui.color.MkColor

/**
 * Maps values to colours.
 */
interface MutableColorMap {
    /** The colour of [value], or null when the map has none for it. */
    fun getColor(value: Any?): MkColor?
}

/**
 * Interpolates over [min]..[max] through [colors], spread evenly over the range; values outside
 * it take the end colours. Null, NaN and non-numbers have no colour.
 */
class ContinuousColorMap(val min: Double, val max: Double, private val colors: List<MkColor>) : MutableColorMap {
    init {
        require(colors.isNotEmpty()) { "No colours" }
    }

    override fun getColor(value: Any?): MkColor? {
        val v = (value as? Number)?.toDouble() ?: return null
        if (v.isNaN()) return null
        val t = if (max > min) ((v - min) / (max - min)).coerceIn(0.0, 1.0) else 0.0
        if (colors.size == 1) return colors[0]
        val position = t * (colors.size - 1)
        val i = minOf(position.toInt(), colors.size - 2)
        return MkColor(lerp(colors[i].native, colors[i + 1].native, (position - i).toFloat()))
    }
}

/**
 * Gives each distinct value its own colour: the given values in their order first, any other
 * value the next free colour when first asked for. Null has no colour.
 */
class CategoricalColorMap(values: Iterable<Any?>) : MutableColorMap {
    private val assigned = LinkedHashMap<Any, MkColor>()

    init {
        values.forEach { getColor(it) }
    }

    override fun getColor(value: Any?): MkColor? =
        if (value == null) null else assigned.getOrPut(value) { nthColor(assigned.size) }

    /** Hues a golden angle apart, so neighbouring categories differ most. */
    private fun nthColor(n: Int): MkColor = MkColor(Color.hsv((n * 137.508f) % 360f, 0.6f, 0.9f))
}
