package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Outlines the selected nodes in the selection colour, on their rendered (raised) shape. Parents
 * are only walked in the first pass, leaves are outlined in the last one.
 */
class SelectionNodeRenderer<N, Row, Column> : NodesTreeMapRenderer.NodeRenderer<N, Row, Column> {
    override fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, rendering: Rendering, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape) {
        val model = view.model!!
        val color = model.settings.selectionColor
        // A null selection colour turns outlines off. Leaves are outlined only in the last pass,
        // over their fill; parents in every pass they are walked.
        if (color != null && model.selection.isSelected(node) && (pass == passes - 1 || !model.hasNoChildren(node))) {
            // save and restore keep the 2-pixel stroke from leaking into later painting.
            g.save()
            g.setLineWidth(2.0)
            g.setStroke(color)
            g.stroke(rendering.getRenderedShape(view, model, node, shape))
            g.restore()
        }
    }
}
