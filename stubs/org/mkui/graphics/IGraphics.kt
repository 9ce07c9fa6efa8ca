// Stand-in for the maker's org.mkui.graphics library: a small working replacement written from this project's callers.
package org.mkui.graphics

import org.mkui.color.MkColor

/**
 * A path-drawing surface: a path is started, built from lines, closed and filled in the current colour.
 */
interface IGraphics {
    fun beginPath()

    fun moveTo(x: Double, y: Double)

    fun lineTo(x: Double, y: Double)

    fun closePath()

    fun setColor(color: MkColor)

    /** Fills the current path. */
    fun fill()
}
