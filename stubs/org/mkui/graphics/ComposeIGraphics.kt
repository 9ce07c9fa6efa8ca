// Stand-in for the maker's org.mkui.graphics library: a small working replacement written from this project's callers.
package org.mkui.graphics

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import org.mkui.color.MkColor

/**
 * Draws paths into a Compose [DrawScope].
 */
class ComposeIGraphics(private val gc: DrawScope) : IGraphics {
    private var path = Path()
    private var color: Color = Color.Black

    override fun beginPath() {
        path = Path()
    }

    override fun moveTo(x: Double, y: Double) = path.moveTo(x.toFloat(), y.toFloat())

    override fun lineTo(x: Double, y: Double) = path.lineTo(x.toFloat(), y.toFloat())

    override fun closePath() = path.close()

    override fun setColor(color: MkColor) {
        this.color = color.native
    }

    override fun fill() = gc.drawPath(path, color)
}
