package com.zalrora

import com.macrofocus.common.data.type.HtmlString
import com.macrofocus.common.geom.Dimension
import org.mkui.labeling.EnhancedLabel

/**
 * One label instance is reused for every node and column and reconfigured on each call from the
 * column's labeling settings; callers set its font and colours afterwards.
 */
class DefaultTreeMapLabelRenderer<N, Row, Column> : EnhancedLabel(), TreeMapLabelRenderer<N, Row, Column> {
    init {
        isOpaque = false
        name = "TreeMap.labelRenderer"
    }

    override fun getTreeMapLabelRendererComponent(view: TreeMapView<N, Row, Column>, column: Column, node: N, dimension: Dimension): EnhancedLabel? {
        // This throws if the view has no model.
        val model = view.model!!
        val settings = model.settings.getColumnSettings(column)
        setText(model.getStringValue(node, column))
        // HTML is switched on or off on every call, so one HTML column does not carry over to the
        // next label.
        setHTML(model.getColumnClass(column) == HtmlString::class)
        // Only non-null settings are applied, so a null value keeps whatever the previous node or
        // column set.
        settings.labelingFont?.let { font = it }
        settings.labelingEffect?.let { effect = it }
        settings.labelingRendering?.let { setRendering(it) }
        horizontalAlignment = settings.labelingHorizontalAlignment
        minimumCharactersToDisplay = settings.labelingMinimumCharactersToDisplay
        desiredWidth = dimension.iwidth
        desiredHeight = dimension.iheight
        return this
    }
}
