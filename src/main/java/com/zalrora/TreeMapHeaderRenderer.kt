package com.zalrora

import com.macrofocus.common.geom.Dimension
import org.mkui.labeling.EnhancedLabel

/**
 * Gives the label that draws a parent's header.
 */
interface TreeMapHeaderRenderer<N, Row, Column> {
    /**
     * Returns the header label of [node], sized for [dimension].
     */
    fun getTreeMapHeaderRendererComponent(model: TreeMapModel<N, Row, Column>, node: N, dimension: Dimension): EnhancedLabel
}
