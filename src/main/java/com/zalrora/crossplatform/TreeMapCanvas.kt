/*
 * Wraps a TGraphicsDrawing as a native draw-scope layer on the canvas. Each render hands that
 * drawing a fresh ComposeTGraphics over the given DrawScope, so a null scope throws.
 */
package com.zalrora.crossplatform

import androidx.compose.ui.graphics.drawscope.DrawScope
import com.zalrora.TreeMapView
import org.mkui.canvas.CPCanvas
import org.mkui.canvas.DrawScopeLayer

class TreeMapCanvas<N,Row,Column>(val view : TreeMapView<N,Row,Column>) : CPCanvas() {

    fun addLayer(d : TGraphicsDrawing) {
        super.addNativeLayer(object: DrawScopeLayer {
            var width = 0

            var height = 0

            override fun prepare(width: Int, height: Int) {
                this.width = width
                this.height = height
            }

            override fun render(g: DrawScope?) {
                d.draw(ComposeTGraphics(g!!))
            }

        })
    }
}
