// Stand-in for the maker's org.mkui.canvas library: a small working replacement written from this project's callers.
package org.mkui.canvas

import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * One layer of a [CPCanvas]: told the canvas size, then asked to draw.
 */
interface DrawScopeLayer {
    fun prepare(width: Int, height: Int)

    fun render(g: DrawScope?)
}
