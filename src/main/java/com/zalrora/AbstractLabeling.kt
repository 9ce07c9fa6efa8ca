package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Area
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.font.deriveFontSize
import org.mkui.font.getFontSize
import org.mkui.geom.PathIterator
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.labeling.ContrastEnhancement
import org.mkui.labeling.EnhancedLabel
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

abstract class AbstractLabeling : Labeling {

    override fun <N, Row, Column> subtract(model: TreeMapModel<N, Row, Column>?, shape: Shape?, node: N): Shape? {
        return shape
    }

    override fun <N, Row, Column> getTopHeaderSpacing(parent: N, node: N,
                                                      view: TreeMapView<N, Row, Column>,
                                                      model: TreeMapModel<N, Row, Column>): Double {
        return 0.0
    }

    override fun <N, Row, Column> getTopSpace(model: TreeMapModel<N, Row, Column>?): Double {
        return 0.0
    }

    override fun <N, Row, Column> getLeftSpace(model: TreeMapModel<N, Row, Column>?): Double {
        return 0.0
    }

    override fun <N, Row, Column> paintLeaf(g2: TGraphics, shape: Shape, bounds: Rectangle, node: N,
                                            view: TreeMapView<N, Row, Column>) {
        val model = view.model!!
        if (!model.filter.isFiltered(node) && !model.search.isFiltered(node)) {
            val columns = model.settings.labelsColumns
            if (columns.isNotEmpty()) {
                var y = bounds.iy
                val parent = model.getParent(node)!!
                // Under a non-root parent, the parent's own labeling reserves header space at the
                // top of the cell. This requires the parent to have a group-by column with
                // labeling settings.
                val initialY = if (!model.isRoot(parent)) { // Not directly below the root: leave room for the parent's header
                    bounds.iy + round(model.settings.getColumnSettings(model.getGroupByColumn(parent)!!)
                            .labeling!!.getTopHeaderSpacing(parent, node, view, model)).toInt()
                } else {
                    bounds.iy
                }

                y = initialY
                var todo = columns.size  // todo: subtract for columns that dont fit anyway.

                // Paint top-aligned columns (alignment 1):
                var alignedColumns = getTreeMapColumnByVerticalAlignment(model, columns, 1)
                if (alignedColumns != null) {
                    val blockHeight = paintColumns(g2, shape, bounds, node, view, model, alignedColumns, true, y)
                    // If nothing fits (height zero), the whole leaf is skipped, including the
                    // other alignment groups.
                    if (blockHeight <= 0) {
                        return
                    }
                    y += blockHeight
                    todo -= alignedColumns.size
                }

                // Paint center-aligned columns (alignment 0):
                if (todo > 0) {
                    alignedColumns = getTreeMapColumnByVerticalAlignment(model, columns, 0)
                    if (alignedColumns != null) {
                        // First a measuring pass with paint=false, to learn the block height
                        // before its position is known.
                        val blockHeight = paintColumns(g2, shape, bounds, node, view, model, alignedColumns, false, initialY)
                        if (blockHeight <= 0) {
                            return
                        }
                        // Centers the block within the cell, but never moves it above where the
                        // top-aligned labels ended. Example: iy 0, height 100, block 20 gives 40,
                        // unless the top labels already reach below 40.
                        val center = bounds.iy + (bounds.iheight - blockHeight) / 2
                        if (center > y) {
                            y = center
                        }
                        paintColumns(g2, shape, bounds, node, view, model, alignedColumns, true, y)
                        y += blockHeight
                        todo -= alignedColumns.size
                    }
                }

                // Paint bottom-aligned columns (alignment 3):
                if (todo > 0) {
                    alignedColumns = getTreeMapColumnByVerticalAlignment(model, columns, 3)
                    if (alignedColumns != null) {
                        val blockHeight = paintColumns(g2, shape, bounds, node, view, model, alignedColumns, false, initialY)
                        if (blockHeight <= 0) {
                            return
                        }
                        // The bottom block is placed so it ends at the bottom of the cell, again
                        // never above the labels already drawn.
                        val bottom = bounds.iy + (bounds.iheight - blockHeight)
                        if (bottom > y) {
                            y = bottom
                        }
                        paintColumns(g2, shape, bounds, node, view, model, alignedColumns, true, y)
                        y += blockHeight
                    }
                }
            }
        }
    }

    /**
     * Returns null rather than an empty list when no column has this alignment, so callers can
     * skip the group. Column order is kept.
     */
    protected fun <N, Row, Column> getTreeMapColumnByVerticalAlignment(model: TreeMapModel<N, Row, Column>,
                                                                       columns: List<Column>,
                                                                       alignment: Int): MutableList<Column>? {
        var list: MutableList<Column>? = null
        for (column in columns) {
            if (model.settings.getColumnSettings(column).labelingVerticalAlignment == alignment) {
                if (list == null) {
                    list = ArrayList()
                }
                list.add(column)
            }
        }
        return list
    }

    /**
     * Only paints text, if parameter `paint` is set to true.
     *
     * @return the height taken by the non-floating labels
     */
    protected fun <N, Row, Column> paintColumns(g2: TGraphics, shape: Shape, bounds: Rectangle, node: N,
                                                view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>,
                                                columns: List<Column>,
                                                paint: Boolean, y: Int): Int {
        var height = 0
        for (column in columns) {
            // The column type parameter is unconstrained, so the list may hold nulls; they are
            // skipped.
            if (column == null) {
                continue
            }
            val columnSettings = model.settings.getColumnSettings(column)
            val background = columnSettings.labelingEffectColor
            var foreground = columnSettings.labelingForeground
            // Columns without a foreground color get no label.
            if (foreground == null) {
                continue
            }

            // What font to use? Shrink text down to area?
            val labelingFont = columnSettings.labelingFont

            // --- Start of code to resize the text to the available rect.
            val autoShrinkText: Boolean = columnSettings.labelingShrinkTextToFitShape!!
            val labelingResizeTextToFitShape: Boolean = columnSettings.labelingResizeTextToFitShape!!

            if (autoShrinkText || labelingResizeTextToFitShape) {
                // Below 5 pixels in either direction, no label is attempted when resizing is on.
                if (bounds.width > 5.0 && bounds.height > 5.0) {
                    // Because && binds tighter than ||, this reads (resize && font fits the
                    // height) || shrink. With shrinking on, the font size is never checked here.
                    if (labelingResizeTextToFitShape && bounds.height >=
                            labelingFont!!.getFontSize() || autoShrinkText) {
                        val elabel = view.labelRenderer!!
                                .getTreeMapLabelRendererComponent(view, column, node, Dimension(bounds.iwidth, bounds.iheight))
                        if (elabel != null) {
                            elabel.setFont(labelingFont!!)
                            val nodeColor = model.getColor(node)
                            if (background == null && nodeColor != null) {
                                foreground = adjustLabelColor(columnSettings, foreground, nodeColor)
                            }
                            elabel.setForeground(foreground)
                            elabel.setBackground(background)

                            // This is required to determine the height we need later!!
                            val size = g2.sizeLabel(elabel, bounds.iwidth, bounds.iheight)

                            // Shrink text:
                            val shrinkFactor = 0.9
                            var newFontSize = if (columnSettings.labelingRendering === EnhancedLabel.Rendering.WordWrap) {
                                g2.fitTextInsideRectangle(elabel, size, labelingFont, bounds, shrinkFactor,
                                        labelingResizeTextToFitShape)
                            } else {
                                // Old way of shrinking into height:
                                val ps = size.preferredSize
                                // Scale that makes the preferred size fill the bounds on the
                                // tighter axis, reduced by 10%. Example: font 12, bounds 100x30,
                                // preferred 200x15 gives min(0.5, 2) * 12 * 0.9 = 5.4.
                                val sx = bounds.width.toFloat() / ps.width.toFloat()
                                val sy = bounds.height.toFloat() / ps.height.toFloat()
                                val s = min(sx, sy)
                                labelingFont.getFontSize() * s * shrinkFactor
                            }

                            // Shrinking disabled: never go below the configured size.
                            if (!autoShrinkText) {
                                newFontSize = max(labelingFont.getFontSize(), newFontSize)
                            }

                            // Enlarging disabled: never exceed the configured size.
                            if (!labelingResizeTextToFitShape) {
                                newFontSize = min(labelingFont.getFontSize(), newFontSize)
                            }

                            // Simply do not paint ridiculously small fonts.
                            if (newFontSize < 5.0) {
                                continue
                            }
                            elabel.setFont(labelingFont.deriveFontSize(newFontSize))
                            // Paint text:
                            val ps = size.preferredSize
                            if (paint) {
                                val labelYpos = y + height
                                val drawingArea = findEnclosedRectangle(shape, labelYpos, ps.iheight)
                                paintLabel(g2, node, column, elabel, bounds, drawingArea)
                            }
                            val labelingFloat: Boolean = columnSettings.labelingFloat!!

                            // Otherwise point to the next line:
                            if (!labelingFloat) {
                                height += ps.iheight
                            }
                        }
                    }
                }
            } else if (labelingFont!!.getFontSize() <= bounds.height && bounds.width > 4.0) {
                // The part below takes zooming into account to vary the font
                // size.
                var zoomFactor = view.zoomFactor
                // The zoomed font size is used only as long as it still fits the cell height;
                // otherwise the column is skipped.
                var variableFont: Font = labelingFont
                if (zoomFactor != 1f) {
                    // Text grows with the square root of the zoom, and only by a 15% share of it.
                    // Example: font 10 at zoom 4 gives 10 * (1 + (2 - 1) * 0.15) = 11.5.
                    val newFontSize = labelingFont.getFontSize() * (1 + (Math.sqrt(zoomFactor.toDouble())
                            .toFloat() - 1) * SHARE_OF_ZOOM_FACTOR)
                    if (newFontSize != labelingFont.getFontSize()) {
                        variableFont = labelingFont.deriveFontSize(newFontSize)
                    }
                }
                if (variableFont.getFontSize() <= bounds.height) {
                    val elabel = view.labelRenderer!!.getTreeMapLabelRendererComponent(view, column, node,
                            Dimension(bounds.iwidth, bounds.iheight))

                    if (elabel != null) {
                        val nodeColor = model.getColor(node)
                        if (background == null && nodeColor != null) {
                            foreground = adjustLabelColor(columnSettings, foreground, nodeColor)
                        }
                        elabel.setFont(variableFont)
                        elabel.setForeground(foreground)
                        elabel.setBackground(background)
                        val size = g2.sizeLabel(elabel, bounds.iwidth, bounds.iheight)
                        val childHeight = size.preferredHeight
                        val labelYpos = y + height
                        // The first label that does not fit below the others stops the loop, so
                        // later columns are never drawn for this leaf.
                        if (labelYpos + childHeight <= bounds.y + bounds.height) {

                            // Find the rectangle within the shape where the
                            // label can be drawn, so that it does not stick
                            // out of the shape.
                            if (paint) {
                                val drawingArea = findEnclosedRectangle(shape, labelYpos, childHeight.toInt())
                                paintLabel(g2, node, column, elabel, bounds, drawingArea)
                            }

                            val labelingFloat: Boolean = columnSettings.labelingFloat!!
                            // Otherwise point to the next line:
                            if (!labelingFloat) {
                                height += childHeight.toInt()
                            }
                        } else {
                            break
                        }
                    }
                } else {
                    continue
                }
            } else {
                continue
            }
        }
        return height
    }

    /**
     * Paints a label in the given drawing area.
     */
    protected fun <N, Column> paintLabel(g2: TGraphics, node: N, column: Column?, label: EnhancedLabel, bounds: Rectangle?, drawingArea: Rectangle) {
        g2.paintLabel(label, drawingArea.ix, drawingArea.iy, drawingArea.iwidth, drawingArea.iheight)
    }

    /**
     * Adjust foreground color to make sure that it contrasts with the background
     * color.
     *
     * @param settings settings of the labeled column
     * @param foreground label color
     * @param nodeColor color of the node behind the label
     * @return Adapted label color.
     */
    protected fun adjustLabelColor(settings: TreeMapColumnSettings, foreground: MkColor,
                                   nodeColor: MkColor): MkColor {
        val contrastEnhancement: ContrastEnhancement = settings.labelingContrastEnhancement!!
        return contrastEnhancement.adjustLabelColor(foreground, nodeColor)
    }

    companion object {
        /**
         * Share the zoom level gets on labels. Zooming more makes them bigger.
         */
        const val SHARE_OF_ZOOM_FACTOR = 0.15f
        const val COLOR_SIMILARITY_THRESHOLD = 0.5f

        /**
         * Find an enclosed rectangle within a shape at a given y position.
         *
         * @param shape Shape in which to search.
         * @param y Y-position of the searching line.
         * @param height height to be searched for
         * @return A rectangle that fits into the shape.
         */
        fun findEnclosedRectangle(shape: Shape, y: Int, height: Int): Rectangle {
            val enclosed: Rectangle
            if (shape is Rectangle) {
                enclosed = Rectangle(shape.ix, y, shape.iwidth, height)
            } else if (shape is Rectangle2D) {
                // The left edge is rounded up and the width is rounded down, so the rectangle
                // stays inside the shape.
                enclosed = Rectangle(ceil(shape.x).toInt(), y, floor(shape.width).toInt(), height)
            } else {
                // Thin horizontal strips at the top and bottom of the label:
                val r = shape.bounds2D
                // Strips of height 0.001 stand in for the horizontal lines at the top and bottom
                // edges of the label; intersecting a zero-height line with an area would give an
                // empty result.
                val h = 0.001
                val topLine: Rectangle2D = Rectangle2D.Double(r.x, y.toDouble(), r.width, h)
                val bottomLine: Rectangle2D = Rectangle2D.Double(r.x, y + height - h, r.width, h)

                // Intersect the strips with the shape to find the usable width:
                val shapeArea = Area(shape)
                val topStrip = Area(topLine)
                topStrip.intersect(shapeArea)

                val bottomStrip = Area(bottomLine)
                bottomStrip.intersect(shapeArea)
                val topBounds = topStrip.bounds2D
                val bottomBounds = bottomStrip.bounds2D
                // Taking the larger left edge and the smaller right edge of both strips keeps the
                // label inside the shape at both its top and its bottom. Rounding inward (ceil on
                // the left, floor on the right) never lets it stick out. If the shape does not
                // span these rows, the width can come out zero or negative.
                val left = ceil(max(topBounds.minX, bottomBounds.minX)).toInt()
                val w = floor(min(topBounds.maxX, bottomBounds.maxX)).toInt() - left
                enclosed = Rectangle(left, y, w, height)
            }
            return enclosed
        }

        /**
         * Return area of this polygon for non self intersecting polygons. If the
         * polygon is not counter clockwise or self intersects, the return value is the
         * negative of the area.
         *
         * @return the area of this polygon, or 0 if the shape is null
         * @param shape The shape whose area is determined.
         */
        fun getArea(shape: Shape?): Double {
            return if (shape != null) calcSignedPolygonArea(getPoints(shape)) else 0.0
        }

        /**
         * Return signed area of this polygon for non self intersecting polygons. If the
         * polygon is not counter clockwise or self intersects, the return value is the
         * negative of the area.
         *
         * @return the area.
         */
        private fun calcSignedPolygonArea(points: Array<Point2D>): Double {
            var area = 0.0

            val N = points.size
            var i:Int
            var j = 0
            i = 0
            // Shoelace formula: with the wrap-around j = (i + 1) % N the last point pairs with the
            // first, so the polygon is closed even when the point list does not repeat its start.
            // Example: the unit square (0,0),(1,0),(1,1),(0,1) gives 2 / 2 = 1.0; listed clockwise
            // it gives -1.0.
            while (i < N) {
                j = (i + 1) % N
                area += points[i].x * points[j].y
                area -= points[i].y * points[j].x
                i++
            }
            area /= 2.0
            return area
        }

        /**
         * Calculate the point of the center of mass of a polygon.
         *
         * @return the point of the center of mass.
         */
        fun calcCenterOfMass(points: Array<Point2D>): Point2D {
            var cx = 0.0
            var cy = 0.0
            var area = calcSignedPolygonArea(points)

            var i:Int
            var j = 0
            var factor = 0.0
            val N = points.size
            i = 0
            while (i < N) {
                j = (i + 1) % N
                // The same cross term as in the signed area, weighting each edge's midpoint
                // contribution. Dividing by 6 * area turns the weighted sums into the centroid, so
                // the sign of the area cancels out for clockwise polygons.
                factor = (points[i].x * points[j].y - points[j].x * points[i].y)
                cx += ((points[i].x + points[j].x) * factor)
                cy += ((points[i].y + points[j].y) * factor)
                i++
            }

            area = area * 6.0
            // An empty or degenerate point list gives an area of zero, so this divides by zero and
            // the centroid comes out as NaN or infinite; callers must check the result.
            factor = 1 / area
            cx *= factor
            cy *= factor

            return Point2D.Double(cx, cy)
        }

        /**
         * Gets the centroid of the shape
         *
         * @param shape
         * @return The centroid of the shape
         */
        fun getCentroid(shape: Shape): Point2D {
            val points = getPoints(shape)

            return calcCenterOfMass(points)
        }

        /**
         * Curve segments contribute their control points rather than points on the curve, so area
         * and centroid are only approximations for shapes with curves. Segment types 0 to 4 follow
         * the usual path iterator order: move, line, quad, cubic, close.
         */
        fun getPoints(shape: Shape): Array<Point2D> {
            val pointList = ArrayList<Point2D>(32)

            val pathIterator: PathIterator = shape.getPathIterator()

            var lastMoveToIndex = -1
            while (!pathIterator.isDone) {
                // A fresh array per segment: the point objects below keep their own copies of the
                // coordinates, and currentSegment fills only as many slots as the segment type
                // needs.
                val coords = DoubleArray(6)
                val type = pathIterator.currentSegment(coords)
                when (type) {
                    // move to
                    0 -> {
                        pointList.add(Point2D.Double(coords[0], coords[1]))
                        lastMoveToIndex = pointList.size - 1
                    }

                    // line to
                    1 -> pointList.add(Point2D.Double(coords[0], coords[1]))

                    // quadratic curve
                    2 -> {
                        pointList.add(Point2D.Double(coords[0], coords[1]))
                        pointList.add(Point2D.Double(coords[2], coords[3]))
                    }

                    // cubic curve
                    3 -> {
                        pointList.add(Point2D.Double(coords[0], coords[1]))
                        pointList.add(Point2D.Double(coords[2], coords[3]))
                        pointList.add(Point2D.Double(coords[4], coords[5]))
                    }

                    // close: back to the start of the current subpath
                    4 -> {
                        if (lastMoveToIndex >= 0) {
                            // Adds the subpath's first point again, so the polygon closes
                            // explicitly. A close before any move is ignored.
                            pointList.add(pointList[lastMoveToIndex])
                        }
                    }
                }

                pathIterator.next()
            }

            return pointList.toTypedArray()
        }
    }
}
