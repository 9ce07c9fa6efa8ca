package com.zalrora

import com.macrofocus.common.geom.Dimension
import org.mkui.labeling.EnhancedLabel

/**
 * Gives the label that draws one tooltip column's value of a node in the tool tip.
 */
interface TreeMapTooltipRenderer<N, Row, Column> {
    /**
     * Returns the label for [column] of [node], sized for [dimension], or null to leave the row out.
     */
    fun getTooltipRendererComponent(view: TreeMapView<N, Row, Column>, column: Column, node: N, dimension: Dimension): EnhancedLabel?
}
