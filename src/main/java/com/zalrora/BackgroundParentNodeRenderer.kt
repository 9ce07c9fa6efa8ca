package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Fills the parents with their nesting background (or paints them as nodes when their children
 * are not shown), through [Rendering.paintParent].
 */
class BackgroundParentNodeRenderer<N, Row, Column> : NodesTreeMapRenderer.NodeRenderer<N, Row, Column> {
    /**
     * Marks this renderer as drawing parents rather than leaves.
     */
    override val isParentRenderer: Boolean
        get() = true

    /**
     * The pass is handed on so the fill can differ per pass; the total number of passes is not.
     */
    override fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, rendering: Rendering, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape) {
        rendering.paintParent(g, view, node, pass, bounds, shape)
    }
}
