package com.zalrora

import com.macrofocus.common.geom.Dimension
import org.mkui.labeling.EnhancedLabel

/**
 * One label instance is reused for every parent and reconfigured on each call from the header
 * settings of the parent's group-by column; callers set its colours and insets afterwards.
 */
class DefaultTreeMapHeaderRenderer<N, Row, Column> : EnhancedLabel(), TreeMapHeaderRenderer<N, Row, Column> {
    init {
        isOpaque = false
        name = "TreeMap.headerRenderer"
    }

    override fun getTreeMapHeaderRendererComponent(model: TreeMapModel<N, Row, Column>, node: N, dimension: Dimension): EnhancedLabel {
        // The settings come from the parent's group-by column, not from any label column.
        val settings = model.settings.getColumnSettings(model.getGroupByColumn(node))
        setText(model.getLabelName(node))
        // Only non-null settings are applied, so a null value leaves the font, effect or rendering
        // from the previous call on this shared label.
        settings.headerFont?.let { font = it }
        settings.headerEffect?.let { effect = it }
        settings.headerRendering?.let { setRendering(it) }
        horizontalAlignment = settings.headerHorizontalAlignment
        minimumCharactersToDisplay = settings.headerMinimumCharactersToDisplay
        desiredWidth = dimension.iwidth
        desiredHeight = dimension.iheight
        return this
    }
}
