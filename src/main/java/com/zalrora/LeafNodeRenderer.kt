package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.color.colorOf
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Paints the leaves: with [colored], through the rendering's node, border, background and label
 * painting; otherwise as grey blocks with their borders, while the model is still at work.
 */
class LeafNodeRenderer<N, Row, Column>(private val colored: Boolean) : NodesTreeMapRenderer.NodeRenderer<N, Row, Column> {
    override fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, rendering: Rendering, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape) {
        val model = view.model!!
        // Only leaves are painted here; parents are left to the other node renderers.
        if (!model.hasNoChildren(node)) return
        if (colored) {
            // Order matters: fill first, then border, background and label on top of it.
            rendering.paintNode(g, view, node, pass, bounds, shape)
            rendering.paintBorder(g, view, node, pass, bounds, shape)
            rendering.paintBackground(g, view, node, pass, passes, bounds, shape)
            rendering.paintLabel(g, view, node, pass, passes, bounds, shape)
        } else {
            g.setFill(GREY)
            // Pass 0 fills the laid-out shape; later passes fill the rendered one, e.g. a leaf
            // raised by its height.
            g.fill(if (pass == 0) shape else rendering.getRenderedShape(view, model, node, shape))
            rendering.paintBorder(g, view, node, pass, bounds, shape)
        }
    }

    companion object {
        private val GREY = colorOf(192, 192, 192)
    }
}
