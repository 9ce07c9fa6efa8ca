/*
 * Lays out a node's tooltip, and optionally paints it, as one row per configured tooltip column.
 * Each row is an optional regular-weight "Name: " prefix followed by the value in bold.
 * drawToolTip first sums the value heights to size the box, then walks the columns again, stacking
 * rows from the top until one no longer fits. paint goes through drawToolTip; with paint false or
 * a null graphics it only computes the box. A single shared EnhancedLabel is restyled for every
 * prefix, so calls on one instance must not run concurrently.
 */
package com.zalrora

import com.macrofocus.common.command.Future
import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.font.Weight
import org.mkui.font.deriveFontWeight
import org.mkui.geom.Rectangle
import org.mkui.labeling.EnhancedLabel

/**
 * Renders a tool tip
 */
class ToolTipTreeMapRenderer<N, Row, Column> {

    /**
     * Reused for every column-name prefix: its font, colors and text are reset before each use,
     * and its insets come from the default tooltip border.
     */
    val labelRenderer = EnhancedLabel()

    init {
        labelRenderer.setInsets(DefaultTreeMapTooltipRenderer.DEFAULT_BORDER.top, DefaultTreeMapTooltipRenderer.DEFAULT_BORDER.left, DefaultTreeMapTooltipRenderer.DEFAULT_BORDER.bottom, DefaultTreeMapTooltipRenderer.DEFAULT_BORDER.right)
    }

    /**
     * Does nothing for a null node, or when the view has no rendered shape for the current root.
     * Neither progress nor the returned bounds are used.
     */
    fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N?, width: Int, leftShift: Int, topShift: Int, progress: Future<*>?) {
        val model = view.model!!
        node?.let {
            val shape = view.getRenderedShape(model.currentRoot!!)
            if (shape != null) {
                drawToolTip(g, view, model, it, width, leftShift, topShift, true)
            }
        }
    }

    /**
     * Draws the tooltip of the specified node.
     */
    fun drawToolTip(g: TGraphics?, view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>, node: N, width: Int, leftShift: Int, topShift: Int, paint: Boolean): Rectangle? {
        val toolTipColumns = model.settings.toolTipColumns
        if (toolTipColumns != null && toolTipColumns.size >= 0) {
            // First pass: total height of the value rows. Each row is measured in a 1000-high box
            // at the width left after the margins, less the prefix width only for word-wrapped
            // columns that show a label.
            var height = 0
            for (column in toolTipColumns) {
                column?.let {
                    val rendererComponent = view.tooltipRenderer!!.getTooltipRendererComponent(view, column, node, Dimension(width, 1000))
                    if (rendererComponent != null) {
                        val font = model.settings.getColumnSettings(column).tooltipFont!!
                        val boldFont = deriveFontWeight(font, Weight.BOLD)
                        rendererComponent.font = boldFont
                        rendererComponent.foreground = model.settings.getColumnSettings(column).tooltipForeground!!
                        rendererComponent.background = null

                        // The margins total 3, so a 200-wide tooltip leaves 197 for prefix and
                        // value.
                        val paddings = rightMargin + leftMargin
                        val valueWidth = width - paddings

                        val labelSize = if (model.settings.getColumnSettings(column).showLabel && model.settings.getColumnSettings(column).tooltipRendering == EnhancedLabel.Rendering.WordWrap) {
                            // TODO: We could get the preferred dimension first for each label then compute the
                            // maximum of the width if possible.
                            labelRenderer.font = font
                            labelRenderer.foreground = model.settings.getColumnSettings(column).tooltipForeground!!
                            labelRenderer.background = null
                            labelRenderer.setText("${model.getColumnName(column)}: ")
                            view.headless.sizeLabel(labelRenderer, g, valueWidth, 1000).preferredSize
                        } else {
                            Dimension(0, 0)
                        }
                        // Only value heights are summed, because a prefix shares its row with the
                        // value.
                        height += view.headless.sizeLabel(rendererComponent, g, valueWidth - labelSize.iwidth, 1000).preferredHeight.toInt()
                    }
                }
            }
            // The box is always the requested width at the summed height, placed at the origin.
            val bounds = Rectangle(0, 0, width, height)

            // With no measurable row there is no tooltip.
            if (height <= 0) {
                return null
            }

            var top = bounds.iy

            // Second pass: lays out the rows from the top, fetching and restyling each renderer
            // component again with the same arguments.
            for (column in toolTipColumns) {
                if (column == null) {
                    continue
                }
                val rendererComponent = view.tooltipRenderer!!.getTooltipRendererComponent(view, column, node, Dimension(width, 1000)) ?: continue
                val font = model.settings.getColumnSettings(column).tooltipFont!!
                val boldFont = deriveFontWeight(font, Weight.BOLD)
                rendererComponent.font = boldFont
                rendererComponent.foreground = model.settings.getColumnSettings(column).tooltipForeground!!
                rendererComponent.background = null

                val paddings = rightMargin + leftMargin
                var valueWidth = bounds.iwidth - paddings

                // Here the prefix is measured whenever the column shows a label, whatever its
                // rendering.
                val labelSize = if (model.settings.getColumnSettings(column).showLabel) {
                    // We could get the preferred dimension first for each label then compute the
                    // maximum of the width if possible.
                    labelRenderer.font = font
                    labelRenderer.foreground = model.settings.getColumnSettings(column).tooltipForeground!!
                    labelRenderer.background = null
                    labelRenderer.setText("${model.getColumnName(column)}: ")
                    view.headless.sizeLabel(labelRenderer, g, valueWidth, 1000).preferredSize
                } else {
                    Dimension(0, 0)
                }

                // Example: a width of 200 leaves 197, and a 60-wide prefix leaves 137 for the
                // value, which is drawn at x = 2 + 60 = 62.
                val valueSize = view.headless.sizeLabel(rendererComponent, g, valueWidth - labelSize.iwidth, 1000).preferredSize
                // A row is kept only while it fits within the summed height; the first row that
                // overflows ends the layout, and all later rows are dropped.
                if (top + valueSize.height <= bounds.y + bounds.height) {
                    var x = bounds.ix + leftMargin

                    if (model.settings.getColumnSettings(column).showLabel) {
                        // Painting is skipped when paint is false or there is no graphics, but the
                        // layout still advances, so the returned bounds are the same either way.
                        if (paint && g != null) {
                            g.paintLabel(labelRenderer, x, top, labelSize.iwidth, labelSize.iheight)
                        }

                        x += labelSize.iwidth
                        valueWidth -= labelSize.iwidth
                    }

                    // Draw the value
                    if (paint && g != null) {
                        g.paintLabel(rendererComponent, x, top, valueWidth, valueSize.iheight)
                    }

                    top += valueSize.iheight
                } else {
                    break
                }
            }

            // Returns the full measured box, even when rows were dropped.
            return bounds
        } else {
            return null
        }
    }

    companion object {
        private const val leftMargin = 2
        private const val rightMargin = 1
    }
}
