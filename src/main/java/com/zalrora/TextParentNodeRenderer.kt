package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Draws the header of each parent below the tree's root with the labeling of the parent's
 * group-by column.
 */
class TextParentNodeRenderer<N, Row, Column> : NodesTreeMapRenderer.NodeRenderer<N, Row, Column> {
    /**
     * Walks parents in the rendering's parent order.
     */
    override val isParentRenderer: Boolean
        get() = true

    override fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, rendering: Rendering, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape) {
        val model = view.model!!
        // The root and leaves get no header; a column with no labeling draws none either.
        if (!model.isRoot(node) && !model.hasNoChildren(node)) {
            model.settings.getColumnSettings(model.getGroupByColumn(node)).labeling?.paintParent(g, bounds, node, view, pass, passes)
        }
    }
}
