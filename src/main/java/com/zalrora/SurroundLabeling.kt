/*
 * Lays out and paints group headers for a treemap: each non-root rectangular group reserves a
 * header band across its top and an inset on its sides and bottom for its children. subtract
 * shrinks the group's rectangle using computePreferredHeight, computeAllocatedHeight and
 * computeThickness. On its first pass, paintParent recomputes the same values to place the header,
 * fill its band and draw a label that may only shrink to fit. Arc-shaped nodes instead get a label
 * centered on their centroid, and colors come from the node's group-by column settings through
 * overridable hooks.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.Headless
import com.zalrora.crossplatform.TGraphics
import org.mkui.color.MkColor
import org.mkui.font.deriveFontSize
import org.mkui.font.getFontSize
import org.mkui.geom.Arc2D
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.labeling.EnhancedLabel
import kotlin.math.max
import kotlin.math.min

/**
 * TreeMap labeling algorithm that wraps the parent shape
 * with the selected labels.
 */
open class SurroundLabeling : AbstractLabeling() {

    /**
     * Measuring helper read only by computePreferredHeight, which sizes the header label through
     * it.
     */
    var headless: Headless? = null

    /**
     * Lower and upper bounds for computeThickness; the area-derived inset is kept within them.
     */
    private var _minThickness = 0.0
    private var _maxThickness = 0.0

    /**
     * The reserved space is the header font size plus 2, e.g. a 12-point header font gives 14.0.
     * Without a header font nothing is reserved, and the model must not be null.
     */
    override fun <N, Row, Column> getTopSpace(model: TreeMapModel<N, Row, Column>?): Double {
        return model!!.settings.defaultColumnSettings.headerFont?.let { font ->
            (getFontSize(font) + 2).toDouble()
        } ?: 0.0
    }

    /**
     * A fixed 3.0, whatever the model.
     */
    override fun <N, Row, Column> getLeftSpace(model: TreeMapModel<N, Row, Column>?): Double {
        return 3.0
    }

    /**
     * Only non-root nodes whose model shape is a Rectangle2D are shrunk, and the passed shape is
     * then cast to Rectangle2D, so it must be one. Every other node gets its shape back unchanged.
     */
    override fun <N, Row, Column> subtract(model: TreeMapModel<N, Row, Column>?, shape: Shape?, node: N): Shape? {
        return if (!model!!.isRoot(node) && model.getShape(node) is Rectangle2D) {
            val r = shape as Rectangle2D
            // No graphics is passed here, so the height is measured through headless alone.
            val preferredHeight = computePreferredHeight(model, null, r, node)
            val h = computeAllocatedHeight(preferredHeight, r)
            val inset = computeThickness(model, r, node)
            val newWidth = r.width - 2 * inset
            // Example: a 100x50 rectangle whose label prefers 14 gets h = min(50 / 5, 14) = 10.
            // With an inset of 2 the children get 96 wide and 50 - (2 + 10) = 38 high, below the
            // header and inside the side and bottom insets.
            val newHeight = r.height - (inset + h)
            // If the header and insets would leave no positive area, the rectangle is returned
            // whole rather than as an empty or negative one.
            if (newWidth > 0.0 && newHeight > 0.0) {
                Rectangle2D.Double(r.x + inset, r.y + h, newWidth, newHeight)
            } else {
                r
            }
        } else {
            shape
        }
    }

    /**
     * Caps the header band at a fifth of the group's height so small groups keep most of their
     * area: a 40-high rectangle gets at most 8, even if the label prefers 14.
     */
    private fun computeAllocatedHeight(preferredHeight: Double, r: Rectangle2D): Double {
        return minOf(r.height / 5, preferredHeight)
    }

    /**
     * Sizes the header label as a fresh DefaultTreeMapHeaderRenderer would build it, using the
     * column's header font and the rectangle's size as the layout box. Returns 0 when there is no
     * header font, no label name, no rectangle, or a rectangle 3 or less high.
     */
    protected fun <N, Row, Column> computePreferredHeight(model: TreeMapModel<N, Row, Column>, g2: TGraphics?, r: Rectangle2D?, node: N): Double {
        val columnSettings = model.settings.getColumnSettings(model.getGroupByColumn(node))
        val font = columnSettings.headerFont
        if (font != null && model.getLabelName(node) != null) {
            try {
                if (r != null && r.height > 3) {
                    val headerRenderer = DefaultTreeMapHeaderRenderer<N, Row, Column>().apply {
                        this.font = font
                    }
                    val elabel = headerRenderer.getTreeMapHeaderRendererComponent(model, node, Dimension(r.width.toInt(), r.height.toInt()))
                    val pf = headless!!.sizeLabel(elabel, g2, r.width.toInt(), r.height.toInt())
                    return pf.preferredHeight
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        return 0.0
    }

    private fun computeMagnificationFactor(height: Double, preferredHeight: Double): Double {
        return height / preferredHeight
    }

    /**
     * The inset grows with area: a 200x100 rectangle gives 20000 * 0.0005 = 10 before clamping.
     * The model and node are not read.
     */
    private fun <N, Row, Column> computeThickness(model: TreeMapModel<N, Row, Column>, r: Rectangle2D, node: N): Double {
        val inset = r.width * r.height * 0.0005 // 0.05% of the rectangle area, clamped to the thickness bounds
        return max(_minThickness, min(_maxThickness, inset))
    }

    /**
     * Works only on pass 0; later passes do nothing. The band is recomputed with the same helpers
     * subtract uses, so the header sits in the space subtract removed from the children.
     */
    override fun <N, Row, Column> paintParent(g2: TGraphics, bounds: Rectangle, node: N, view: TreeMapView<N, Row, Column>, pass: Int, passes: Int) {
        if (pass == 0) {
            val model = view.model!!
            val column = model.getGroupByColumn(node)
            val columnSettings = model.settings.getColumnSettings(column)
            val font = columnSettings.headerFont
            // Draws the label
            if (font != null && model.getLabelName(node) != null) {
                val shape = model.getShape(node)!!
                val rectangle = shape.bounds2D
                // Only arcs have a centroid, and it selects centered placement below.
                val centroid = if (shape is Arc2D) {
                    getCentroid(shape)
                } else {
                    null
                }
                val preferredHeight = computePreferredHeight(model, g2, rectangle, node)
                val h = computeAllocatedHeight(preferredHeight, rectangle)

                if (rectangle != null || (centroid != null && h > 0)) {
                    val rect = view.worldToScreenPrecise(rectangle)
                    // Header font size on screen. A label is built only when this reaches
                    // MINIMUM_FONT_SIZE_TO_DISPLAY: a 10-point font at zoom 0.4 gives 4.0, so no
                    // text is drawn, though the band is still filled.
                    val fontSize = getFontSize(font) * view.zoomFactor

                    var elabel: EnhancedLabel? = null
                    val labelRect = if (fontSize >= MINIMUM_FONT_SIZE_TO_DISPLAY) {
                        val fg = getForegroundColor(node, model)

                        elabel = view.headerRenderer!!.getTreeMapHeaderRendererComponent(model, node, Dimension(bounds.iwidth, bounds.iheight))
                        val pf = g2.sizeLabel(elabel, bounds.iwidth, bounds.iheight)
                        val headerInsets = columnSettings.headerInsets!!
                        // The insets scale with the zoom, so the padding keeps its proportion to
                        // the zoomed font.
                        elabel.setInsets(
                            (headerInsets.top * view.zoomFactor).toInt(),
                            (headerInsets.left * view.zoomFactor).toInt(),
                            (headerInsets.bottom * view.zoomFactor).toInt(),
                            (headerInsets.right * view.zoomFactor).toInt()
                        )
                        val bg = getEffectColor(node, model)

                        // A new font is derived only when the zoom changed the size.
                        elabel.font = if (fontSize == getFontSize(font).toDouble()) font else deriveFontSize(font, fontSize)
                        elabel.foreground = fg!!
                        elabel.background = bg!!
                        val size = pf.preferredSize

                        if (centroid != null) {
                            // Arc-shaped node: the label is centered on the centroid
                            val w = min(size.width, rect.width)
                            // For an arc, the label width is also capped by the screen distance
                            // between the arc's start and end points.
                            val w2 = if (shape is Arc2D) {
                                val startPoint = shape.startPoint
                                val endPoint = shape.endPoint
                                min(Point2D.Double(view.worldToScreenX(startPoint.x), view.worldToScreenY(startPoint.y)).distance(Point2D.Double(view.worldToScreenX(endPoint.x), view.worldToScreenY(endPoint.y))), w)
                            } else {
                                w
                            }
                            val h = min(size.height, rect.height)
                            val x = view.worldToScreenX(centroid.x) - w2 / 2
                            val y = view.worldToScreenY(centroid.y) - h / 2
                            // The centered box is clipped to the paint bounds.
                            Rectangle2D.Double(x, y, w2, h).createIntersection(bounds)
                        } else {
                            // For a rectangular node, the band spans the nested shape's width less
                            // one inset on each side and starts at the top of the node's rectangle
                            // with the allocated header height; it is then mapped to screen.
                            val nestedBounds = model.getNestedShape(node)!!.bounds2D
                            val preferredHeight = computePreferredHeight(model, null, rectangle, node)
                            val h = computeAllocatedHeight(preferredHeight, rectangle)
                            val inset = computeThickness(model, rectangle, node)
                            view.worldToScreenPrecise(Rectangle2D.Double(nestedBounds.x + inset, rectangle.y, nestedBounds.width - 2 * inset, h))
                        }
                    } else {
                        // Too small for text: no label is built, but the band is computed the same
                        // way so its background can still be filled.
                        val nestedBounds = model.getNestedShape(node)!!.bounds2D
                        val preferredHeight = computePreferredHeight(model, null, rectangle, node)
                        val h = computeAllocatedHeight(preferredHeight, rectangle)
                        val inset = computeThickness(model, rectangle, node)
                        view.worldToScreenPrecise(Rectangle2D.Double(nestedBounds.x + inset, rectangle.y, nestedBounds.width - 2 * inset, h))
                    }

                    // Draws the background
                    if (shape is Rectangle2D) {
                        // Only rectangular shapes get a filled band; arc labels get no fill here.
                        val backgroundColor = getBackgroundColor(node, model)
                        g2.setFill(backgroundColor)
                        g2.fillRect(labelRect.x, labelRect.y, labelRect.width, labelRect.height)
                    }

                    // Draws the label
                    if (elabel != null && labelRect.width > 8) {
                        // The desired size is the band minus the label's insets.
                        elabel.setDesiredWidth((labelRect.width - elabel.insetLeft - elabel.insetRight).toInt())
                        elabel.setDesiredHeight((labelRect.height - elabel.insetTop - elabel.insetBottom).toInt())
                        val labelFont = elabel.font!!
                        val pf = g2.sizeLabel(elabel, labelRect.width.toInt(), labelRect.height.toInt())
                        val shrink = true
                        val expand = false
                        // Headers that are not word-wrapped scale the zoomed font by available
                        // inner height over preferred inner height: 20 available against 25
                        // preferred gives 0.8, so a size of 12.5 becomes 10. Word-wrapped headers
                        // let the graphics fit the text at 0.99 of the rectangle without enlarging
                        // it.
                        val newFontSize = if (columnSettings.headerRendering != EnhancedLabel.Rendering.WordWrap) {
                            val preferredSize = pf.preferredSize
                            val scaleY = (labelRect.height - elabel.insetTop - elabel.insetBottom) / (preferredSize.height - elabel.insetTop - elabel.insetBottom)
                            fontSize * scaleY
                        } else {
                            g2.fitTextInsideRectangle(elabel, pf, labelFont, labelRect, 0.99, expand)
                        }

                        // The font may only shrink: a computed size above the label's current font
                        // size is ignored.
                        val finalFontSize = min(getFontSize(labelFont).toDouble(), newFontSize)

                        elabel.font =
                            if (finalFontSize != getFontSize(elabel.font!!).toDouble()) {
                                deriveFontSize(elabel.font!!, finalFontSize)
                            } else {
                                elabel.font!!
                            }

                        g2.paintLabel(elabel, labelRect.x.toInt(), labelRect.y.toInt(), labelRect.width.toInt(), labelRect.height.toInt())
                    }
                }
            }
        }
    }

    /**
     * Overridable color hooks, each reading a header setting of the node's group-by column.
     * paintParent requires the foreground and effect colors to be non-null whenever it builds a
     * label.
     */
    protected open fun <N, Row, Column> getBackgroundColor(node: N, model: TreeMapModel<N, Row, Column>): MkColor? {
        return model.settings.getColumnSettings(model.getGroupByColumn(node)).headerBackground
    }

    protected open fun <N, Row, Column> getForegroundColor(node: N, model: TreeMapModel<N, Row, Column>): MkColor? {
        return model.settings.getColumnSettings(model.getGroupByColumn(node)).headerForeground
    }

    protected open fun <N, Row, Column> getEffectColor(node: N, model: TreeMapModel<N, Row, Column>): MkColor? {
        return model.settings.getColumnSettings(model.getGroupByColumn(node)).headerEffectColor
    }

    override fun toString(): String {
        return "Surround"
    }

    companion object {
        protected const val MINIMUM_FONT_SIZE_TO_DISPLAY = 5f
    }
}
