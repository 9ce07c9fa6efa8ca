package com.zalrora

import com.macrofocus.common.command.Future
import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Walks the nodes below the current root in the rendering's order, for each of its passes (or
 * only for [pass] when it is not negative), and hands each node that the depth shows and the
 * filter keeps to a [NodeRenderer] together with its screen shape and bounds.
 */
class NodesTreeMapRenderer<N, Row, Column>(
    private val nodeRenderer: NodeRenderer<N, Row, Column>,
    private val pass: Int = -1
) : TreeMapRenderer<N, Row, Column> {

    /**
     * Paints one node of a pass.
     */
    interface NodeRenderer<N, Row, Column> {
        /**
         * Whether the walk follows the rendering's parent order instead of its order of all nodes.
         */
        val isParentRenderer: Boolean
            get() = false

        fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, rendering: Rendering, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape)
    }

    override fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, progress: Future<*>?) {
        val model = view.model ?: return
        val root = model.currentRoot ?: return
        val rendering = model.settings.rendering ?: return
        val depth = model.settings.depth
        val rootLevel = model.getLevel(root)
        val passes = rendering.getPasses(model)
        for (p in 0 until passes) {
            // A non-negative pass limits the walk to that one pass; [passes] still counts them
            // all.
            if (pass >= 0 && pass != p) continue
            val nodes = if (nodeRenderer.isParentRenderer) rendering.getParentOrder(view, root, p) else rendering.getOrder(view, root, p)
            for (node in nodes) {
                // Depth is relative to the current root: a node two levels below it asks
                // display(2). Filtered nodes are never painted.
                if (depth != null && !depth.display(model.getLevel(node) - rootLevel) || model.filter.isFiltered(node)) continue
                // Nodes with no screen shape are skipped.
                val shape = view.worldToScreen(node) ?: continue
                // Bounds are the integer rectangle around the shape's bounds.
                nodeRenderer.paint(g, view, rendering, node, p, passes, shape.bounds2D.bounds, shape)
            }
        }
    }
}
