/*
 * Implements the shared treemap painting logic: how many passes to make, which nodes each pass
 * visits, and how parents, leaf backgrounds, labels, borders and highlights are drawn. When the
 * height column is numeric or temporal, a second pass visits only leaves sorted by height. In that
 * case getRenderedShape moves each leaf rectangle up and left in proportion to its height. Parent
 * fills happen in pass 0, while backgrounds and labels are drawn only in the last pass, each
 * inside a save, clip and restore on the graphics. Label fonts are sized from the ratio of
 * available space to preferred size, or through fitTextInsideRectangle for word wrap, then placed
 * vertically inside the shape.
 */
package com.zalrora

import androidx.compose.runtime.internal.StabilityInferred
import com.macrofocus.common.geom.Dimension
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import com.zalrora.tagcloud.TextShape
import org.mkui.labeling.EnhancedLabel
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

@StabilityInferred(parameters = 1)
abstract class AbstractRendering : com.zalrora.Rendering {

    /**
     * The pass count set here drives the pass checks in getParentOrder and getOrder, and the
     * last-pass checks in paintBackground and paintLabel.
     */
    override fun <N, Row, Column> getPasses(model: com.zalrora.TreeMapModel<N, Row, Column>): Int {
        val heightColumn = model.settings.heightColumn
        return if (heightColumn != null && (model.isNumericType(heightColumn) || model.isTemporalType(heightColumn))) 2 else 1
    }

    override fun <N, Row, Column> getParentOrder(view: com.zalrora.TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        // Parents are visited only in pass 0; any later pass gets an empty list, so no parent is
        // visited a second time.
        return if (pass == 0) {
            val model = view.model!!
            model.parentPreorderEnumeration(root)
        } else {
            emptyList()
        }
    }

    override fun <N, Row, Column> getOrder(view: com.zalrora.TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        val model = view.model!!
        // Pass 0 visits every node in preorder; any other pass visits only leaves, reordered by
        // height.
        return if (pass == 0) {
            model.preorderEnumeration(root)
        } else {
            val nodes = java.util.ArrayList<N>()

            for (node in model.preorderEnumeration(root)) {
                if (model.hasNoChildren(node)) {
                    nodes.add(node)
                }
            }

            // Sorted by height, so taller leaves are painted over lower ones
            nodes.sortWith(object : Comparator<N> {
                override fun compare(o1: N, o2: N): Int {
                    // Without a height column every pair compares equal, and Kotlin's sortWith is
                    // stable, so the leaves keep their preorder.
                    val heightColumn = model.settings.heightColumn ?: return 0
                    // Missing or non-numeric values count as 0.0, so with ascending order those
                    // leaves come first and are painted underneath the others.
                    val h1 = (model.getValueAt(o1, heightColumn) as? Number)?.toDouble() ?: 0.0
                    val h2 = (model.getValueAt(o2, heightColumn) as? Number)?.toDouble() ?: 0.0
                    return h1.compareTo(h2)
                }
            })
            nodes
        }
    }

    override fun <N, Row, Column> paintParent(g: com.zalrora.crossplatform.TGraphics, view: com.zalrora.TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: org.mkui.geom.Shape) {
        val model = view.model!!
        // Only non-leaf nodes are handled, and only in pass 0.
        if (pass == 0 && !model.hasNoChildren(node)) {
            // Level is relative to the current root: a node at level 4 under a current root at
            // level 2 gives 2, and the depth setting is asked about level 3.
            val level = model.getLevel(node) - model.getLevel(model.currentRoot!!)
            val algorithm =
                model.settings.getColumnSettings(model.getGroupByColumn(node)).algorithm
            // The parent is filled as a nesting box only when its depth is displayed, its
            // algorithm accepts its shape and the algorithm does not colour parents; otherwise it
            // is painted like a leaf via paintNode, except for the current root.
            if (model.settings.depth!!.display(level + 1) && algorithm.isCompatible(model.getShape(node)) && !algorithm.isColorParent()) {
                // Falls back to the view background when the group-by column has no nesting
                // background.
                val nestingBackground = getNestingBackground(node, model)
                if (nestingBackground != null) {
                    g.setFill(nestingBackground)
                } else {
                    g.setFill((view.getBackground()))
                }
                g.fill(shape)
            } else if (model.currentRoot != node) {
                this.paintNode(g, view, node, pass, bounds, shape)
            }
        }

    }

    override fun<N, Row, Column> getRenderedShape(
        view: com.zalrora.TreeMapView<N, Row, Column>,
        model: com.zalrora.TreeMapModel<N, Row, Column>,
        node: N,
        shape: org.mkui.geom.Shape
    ): org.mkui.geom.Shape {
        // Only a leaf with a numeric or temporal height column and non-null min, max and value is
        // moved; every other case returns the shape unchanged.
        return if (node != null && model.hasNoChildren(node)) {
            val heightColumn = model.settings.heightColumn
            if (heightColumn != null && (model.isNumericType(heightColumn) || model.isTemporalType(
                    heightColumn
                ))
            ) {
                val minHeight = model.getNumericMin(heightColumn)
                val maxHeight = model.getNumericMax(heightColumn)
                val cellValue = model.getValueAt(node, heightColumn)
                if (cellValue != null && maxHeight != null && minHeight != null) {
                    val d = if (cellValue is Number) cellValue.toDouble() else 0.0
                    val range = maxHeight - minHeight
                    // delta is the leaf's fraction of the height range, e.g. min 10, max 50 and
                    // value 30 give 0.5.
                    val delta = Math.abs((d - minHeight) / range)
                    // Only rectangles are moved; other shapes come back as they are.
                    if (shape is Rectangle2D) {
                        // With zoom 1, maximumHeight 0.1, a 400x300 dimension and delta 0.5, shift
                        // is -(1*0.1*300*0.5) = -15, moving the rectangle 15 left and 15 up.
                        val shift = (-(view.zoomFactor * model.settings.maximumHeight) *
                                min(model.settings.dimension!!.width, model.settings.dimension!!.height) * delta).toInt()
                        val at = RectangularTransform()
                        at.translate(shift, shift)
                        at.transform(shape)
                    } else shape
                } else shape
            } else shape
        } else shape
    }

    override fun <N, Row, Column> paintBackground(g: com.zalrora.crossplatform.TGraphics, view: com.zalrora.TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: org.mkui.geom.Shape) {
        var shape = shape
        // Acts only in the final pass, and on the moved shape, so the label follows the raised
        // leaf.
        if (pass == passes - 1) {
            val model = view.model!!
            shape = getRenderedShape(view, model, node, shape)
            val bounds = this.computeBounds(shape)
            // The restore at the end undoes this clip before the next node is painted.
            g.save()
            g.clip(shape)

            val backgroundColumn = model.settings.backgroundColumn
            // Cells 1 pixel or smaller get no label, and the next check also needs width above 5
            // and height at least the font size.
            if (backgroundColumn != null && bounds.width > 1.0 && bounds.height > 1.0) {
                val settings = model.settings.getColumnSettings(backgroundColumn)
                val font = settings.labelingFont
                if (bounds.width > 5.0 && bounds.height >= org.mkui.font.getFontSize(font!!)) {
                    val label = view.labelRenderer!!.getTreeMapLabelRendererComponent(
                        view, backgroundColumn, node, Dimension(bounds.iwidth, bounds.iheight))!!
                    val labelSize = g.sizeLabel(label, bounds.iwidth, bounds.iheight)
                    val innerWidth = bounds.iwidth - label.insetRight - label.insetLeft
                    val innerHeight = bounds.iheight - label.insetTop - label.insetBottom
                    val effectColor = model.settings.getColumnSettings(backgroundColumn).labelingEffectColor
                    var fontColor: org.mkui.color.MkColor? = model.settings.getColumnSettings(backgroundColumn).labelingForeground
                    val color = model.getColor(node)
                    // Contrast enhancement adjusts the foreground only when no effect colour is
                    // set and the node has a colour.
                    if (fontColor != null && effectColor == null && color != null) {
                        val labelingContrastEnhancement =
                            model.settings.getColumnSettings(backgroundColumn).labelingContrastEnhancement
                        fontColor = labelingContrastEnhancement!!.adjustLabelColor(fontColor, color)
                    }

                    var labelFont = font
                    label.setFont(labelFont)
                    label.setForeground(fontColor!!)
                    label.setBackground(effectColor)
                    var pf = labelSize.preferredSize
                    val scale: Double
                    if (settings.labelingRendering != EnhancedLabel.Rendering.WordWrap) {
                        // Compute scale factor
                        val widthScale = innerWidth.toFloat() / (pf.width - label.insetRight - label.insetLeft).toFloat()
                        val heightScale = innerHeight.toFloat() / (pf.height - label.insetTop - label.insetBottom).toFloat()
                        val desiredScale = min(widthScale, heightScale)

                        // scale is a font size and never drops below the configured size: size 12
                        // with desiredScale 2 gives 24, while desiredScale 0.5 still gives 12.
                        scale = max(org.mkui.font.getFontSize(labelFont), org.mkui.font.getFontSize(labelFont) * desiredScale * 1.0f)
                    } else {
                        // For word wrap, fitting is delegated to g.fitTextInsideRectangle over the
                        // inner rectangle, and its result is also floored at the configured size.
                        scale = max(
                            org.mkui.font.getFontSize(labelFont), g.fitTextInsideRectangle(
                                label, labelSize, font, Rectangle(
                                    0,
                                    0,
                                    innerWidth,
                                    innerHeight
                                ), 0.9, true
                            )
                        )
                    }

                    if (scale >= org.mkui.font.getFontSize(labelFont) / 4) {
                        labelFont = org.mkui.font.deriveFontSize(labelFont, scale)
                        label.setFont(labelFont)
                        if (settings.labelingRendering != EnhancedLabel.Rendering.WordWrap) {
                            // Non-wrapped labels are fitted again against the full bounds,
                            // starting from scale; shrink is false and expand is true, so the size
                            // can grow but never fall below scale.
                            labelFont = scaleFontToFit(
                                bounds,
                                font,
                                label,
                                labelSize,
                                scale,
                                false,
                                true
                            )
                            label.setFont(labelFont)
                        }

                        // The preferred size is read again after the font change, because vertical
                        // placement below depends on it.
                        pf = labelSize.preferredSize
                        var y = 0
                        // Alignment codes are 0 centre, 1 top and 3 bottom; any other code leaves
                        // y at 0.
                        when (model.settings.getColumnSettings(backgroundColumn).labelingVerticalAlignment) {
                            // center
                            0 -> y = if (bounds.iheight > pf.height) {
                                // E.g. a cell at y 100 and 80 high with a label 20 high gives y =
                                // 100 + 30 = 130.
                                bounds.iy + (bounds.iheight - pf.iheight) / 2
                            } else {
                                bounds.iy
                            }

                            // top
                            1 -> y = bounds.iy
                            // bottom
                            3 -> y = if (bounds.iheight > pf.iheight) {
                                bounds.iy + (bounds.iheight - pf.iheight)
                            } else {
                                bounds.iy
                            }
                        }

                        // The label is painted into the rectangle returned for the shape, y and
                        // label height, not into bounds.
                        val drawingArea = AbstractLabeling.Companion.findEnclosedRectangle(
                            shape, y, pf.iheight
                        )
                        g.paintLabel(
                            label,
                            drawingArea.ix,
                            drawingArea.iy,
                            drawingArea.iwidth,
                            drawingArea.iheight
                        )
                    }
                }
            }

            g.restore()
        }
    }

    override fun <N, Row, Column> getNestingBackground(
        node: N,
        model: com.zalrora.TreeMapModel<N, Row, Column>
    ): org.mkui.color.MkColor? {
        // The nesting colour comes from the settings of the node's own group-by column.
        return model.settings.getColumnSettings(model.getGroupByColumn(node)).nestingBackground
    }

    private fun computeBounds(shape: org.mkui.geom.Shape): Rectangle {
        // Rectangles give their own bounds truncated to ints; other shapes get a box centred in
        // their bounds with each side divided by sqrt 2, which for a circle is the inscribed
        // square.
        return when (shape) {
            is Rectangle2D -> {
                val bounds2D = shape.bounds2D
                Rectangle(
                    bounds2D.x.toInt(),
                    bounds2D.y.toInt(),
                    bounds2D.width.toInt(),
                    bounds2D.height.toInt()
                )
            }
            else -> {
                val r = shape.bounds2D
                val width = (r.width / sqrt(2.0)).toInt()
                val height = (r.height / sqrt(2.0)).toInt()
                // E.g. bounds of 100x100 at 0,0 give a 70x70 box at 15,15.
                Rectangle((r.x + (r.width - width) / 2).toInt(), (
                        r.y + (r.height - height) / 2).toInt(), width, height)
            }
        }
    }

    /**
     * The algorithm that decides whether leaf labels are drawn comes from the parent's group-by
     * column, or from the default settings when that column is null.
     */
    override fun <N, Row, Column> paintLabel(g: com.zalrora.crossplatform.TGraphics, view: com.zalrora.TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: org.mkui.geom.Shape) {
        var shape = shape
        if (pass == passes - 1) {
            val model = view.model!!
            val parent = model.getParent(node)
            var algorithm: com.zalrora.Algorithm? = null
            if (parent != null) {
                val groupByColumn = model.getGroupByColumn(parent)
                algorithm = if (groupByColumn != null) {
                    val columnSettings = model.settings.getColumnSettings(groupByColumn)
                    columnSettings.algorithm
                } else {
                    model.settings.defaultColumnSettings.algorithm
                }
            }

            if (algorithm!!.isRenderingLeafLabelsSupported()) {
                // The label is clipped to the moved shape, and painting is delegated to the
                // labeling of the node's own group-by column.
                shape = getRenderedShape(view, model, node, shape)
                g.save()
                g.clip(shape)
                val bounds = this.computeBounds(shape)
                val settings = model
                    .settings
                    .getColumnSettings(model.getGroupByColumn(node))
                settings.labeling!!.paintLeaf(g, shape, bounds, node, view)
                g.restore()
            }
        }

    }

    override fun <N, Row, Column> paintParentBorder(g: com.zalrora.crossplatform.TGraphics, node: N, bounds: Rectangle, shape: org.mkui.geom.Shape, model: com.zalrora.TreeMapModel<N, Row, Column>) {
        // A border is drawn only around non-root parents larger than 1 pixel that are hidden by
        // neither the filter nor the search.
        if (bounds.width > 1.0 && bounds.height > 1.0 && !model.isRoot(node) && !model.hasNoChildren(node) && !model.filter
                .isFiltered(node) && !model.search.isFiltered(node)
        ) {
            val columnSettings = model.settings.getColumnSettings(model.getGroupByColumn(node))
            val thickness = columnSettings.borderThickness.toFloat()
            // A zero thickness or a TextShape gets no border.
            if (thickness > 0.0f && shape !is TextShape) {
                g.save()
                g.setLineWidth(thickness)
                g.setStroke(
                    model.settings.getColumnSettings(model.getGroupByColumn(node)).borderColor
                )
                g.stroke(shape)
                g.restore()
            }
        }
    }

    override fun <N, Row, Column> paintParentHighlight(g2: com.zalrora.crossplatform.TGraphics, view: com.zalrora.TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: org.mkui.geom.Shape?) {
        val model = view.model!!
        // The outline is drawn only when highlighting is active and this node is selected, using a
        // 2-pixel line in the probing colour.
        if (!model.isRoot(node) && !model.filter.isFiltered(node) &&
            !model.search.isFiltered(node) && model.highlighting.isActive && model.highlighting.isSelected(node)) {
            g2.save()
            g2.setLineWidth(2.0)
            g2.setStroke(model.settings.probingColor)
            g2.stroke(shape)
            g2.restore()
        }
    }

    companion object {
        protected const val COLOR_SIMILARITY_THRESHOLD: Float = 0.5f

        /**
         * E.g. bounds 200x50, fontSize 20 and preferred text 100x40 give min(40, 25) * 0.9 = 22.5;
         * with shrink false the result is max(20, 22.5) = 22.5.
         */
        fun scaleFontToFit(
            bounds: Rectangle,
            font: org.jetbrains.skia.Font,
            elabel: EnhancedLabel,
            pf: com.macrofocus.common.geom.PreferredSize,
            fontSize: Double,
            shrink: Boolean,
            expand: Boolean
        ): org.jetbrains.skia.Font {
            // Applies fontSize to the label before pf's preferred size is read, and the ratios
            // below treat that size as measured at fontSize.
            elabel.setFont(org.mkui.font.deriveFontSize(font, fontSize))

            val preferredSize = pf.preferredSize
            val preferredWidth = preferredSize.width - elabel.insetLeft - elabel.insetRight
            val preferredHeight = preferredSize.height - elabel.insetTop - elabel.insetBottom
            val targetWidth = bounds.width.toFloat()
            val targetHeight = bounds.height.toFloat()
            var newFontSize = min(
                targetWidth * fontSize / preferredWidth.toFloat(),
                targetHeight * fontSize / preferredHeight.toFloat()
            ) * 0.9f
            // shrink false keeps the result at or above fontSize, and expand false keeps it at or
            // below fontSize; with both false the font stays at fontSize.
            if (!shrink) {
                newFontSize = max(fontSize, newFontSize)
            }

            if (!expand) {
                newFontSize = min(fontSize, newFontSize)
            }

            return org.mkui.font.deriveFontSize(font, newFontSize)
        }
    }
}
