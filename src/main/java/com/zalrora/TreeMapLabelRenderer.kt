package com.zalrora

import com.macrofocus.common.geom.Dimension
import org.mkui.labeling.EnhancedLabel

/**
 * Gives the label that draws a node's value of a labels column inside the node.
 */
interface TreeMapLabelRenderer<N, Row, Column> {
    /**
     * Returns the label for [column] of [node], sized for [dimension], or null for no label.
     */
    fun getTreeMapLabelRendererComponent(view: TreeMapView<N, Row, Column>, column: Column, node: N, dimension: Dimension): EnhancedLabel?
}
