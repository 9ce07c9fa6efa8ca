/*
 * Renders tooltip cells with a single reused label. The constructor sets transparent,
 * word-wrapped, left-aligned defaults. Each getTooltipRendererComponent call then rewrites the
 * text, HTML mode, rendering, alignment and desired size for the given node and column, and
 * returns the same instance. A later call therefore overwrites the state left by the earlier one.
 */
package com.zalrora

import com.macrofocus.common.data.type.HtmlString
import com.macrofocus.common.geom.Dimension
import javax.swing.SwingConstants
import org.mkui.graphics.Insets
import org.mkui.labeling.EnhancedLabel

class DefaultTreeMapTooltipRenderer<N, Row, Column> : EnhancedLabel(), TreeMapTooltipRenderer<N, Row, Column> {
    init {
        isOpaque = false
        name = "TreeMap.tooltipRenderer"
        setInsets(DEFAULT_BORDER.top, DEFAULT_BORDER.left, DEFAULT_BORDER.bottom, DEFAULT_BORDER.right)
        effect = EnhancedLabel.Effect.Plain
        horizontalAlignment = SwingConstants.LEFT
        rendering = EnhancedLabel.Rendering.WordWrap
    }

    override fun getTooltipRendererComponent(view: TreeMapView<N, Row, Column>, column: Column, node: N, dimension: Dimension): EnhancedLabel {
        // Throws a NullPointerException when the view has no model.
        val model = view.model!!
        val text = model.getStringValue(node, column)
        setText(text)
        // HTML mode is on only when the column's class is exactly HtmlString.
        setHTML(model.getColumnClass(column) == HtmlString::class)

        // apply custom settings
        val columnSettings = model.settings.getColumnSettings(column)
        // A null tooltip rendering falls back to the word-wrap default, not to an earlier column's.
        val tooltipRendering = columnSettings.tooltipRendering
        if (tooltipRendering != null) {
            setRendering(tooltipRendering)
        } else {
            setRendering(EnhancedLabel.Rendering.WordWrap)
        }
        // Numbers align right and everything else left, so both branches reset the shared label.
        if (model.isNumericType(column)) {
            horizontalAlignment = SwingConstants.RIGHT
        } else {
            horizontalAlignment = SwingConstants.LEFT
        }
        desiredWidth = dimension.iwidth
        desiredHeight = dimension.iheight
        return this
    }

    companion object {
        /**
         * Insets run top, left, bottom, right, giving 2 pixels of padding on the left and 1 on the
         * right.
         */
        val DEFAULT_BORDER = Insets(0, 2, 0, 1)
    }
}
