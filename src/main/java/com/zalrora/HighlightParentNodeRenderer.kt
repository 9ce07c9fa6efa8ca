/*
 * Draws the parent highlight by handing each call, with its pass, bounds and shape, to the current
 * rendering.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Outlines the highlighted parents through [Rendering.paintParentHighlight].
 */
class HighlightParentNodeRenderer<N, Row, Column> : NodesTreeMapRenderer.NodeRenderer<N, Row, Column> {
    /**
     * Always true: this renderer is for parent nodes.
     */
    override val isParentRenderer: Boolean
        get() = true

    override fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, rendering: Rendering, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape) {
        // The passes count is not forwarded; only the current pass is.
        rendering.paintParentHighlight(g, view, node, pass, bounds, shape)
    }
}
