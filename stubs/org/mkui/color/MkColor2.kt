// Stand-in for the maker's org.mkui.color library: a small working replacement written from this project's callers.
package org.mkui.color

/**
 * Colours derived from other colours.
 */
object MkColor2 {
    private const val FACTOR = 0.7f

    /** The same colour with each channel scaled by 0.7, the alpha kept. */
    fun darker(color: MkColor): MkColor =
        MkColor(color.native.copy(red = color.native.red * FACTOR, green = color.native.green * FACTOR, blue = color.native.blue * FACTOR))

    /** The same colour with its alpha set to [alpha] (0..1). */
    fun alpha(color: MkColor, alpha: Float): MkColor = MkColor(color.native.copy(alpha = alpha.coerceIn(0f, 1f)))
}
