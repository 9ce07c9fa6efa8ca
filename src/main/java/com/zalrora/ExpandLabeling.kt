/*
 * Draws a group node's header label enlarged to fill the node's box, at half opacity and only on
 * the last paint pass. The label is sized once with the column's header font, and the font is then
 * scaled by the smaller of the width and height fit ratios. For arc shapes the label is centred on
 * the arc's centroid, its width is capped at the screen distance between the arc's end points, and
 * the result is clipped to the node bounds. Other shapes use the full bounds.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.font.deriveFontSize
import org.mkui.font.getFontSize
import org.mkui.geom.Arc2D
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import kotlin.math.min

class ExpandLabeling : AbstractLabeling() {

    override fun <N, Row, Column> paintParent(g: TGraphics, bounds: Rectangle, node: N, view: TreeMapView<N, Row, Column>, pass: Int, passes: Int) {
        // Boxes no wider than 20 or no taller than 16 get no label.
        if (pass == passes - 1 && bounds.width > 20 && bounds.height > 16) {
            val model = view.model!!

            g.save()
            g.setGlobalAlpha(0.5)

            val elabel = view.headerRenderer!!.getTreeMapHeaderRendererComponent(model, node, Dimension(bounds.iwidth, bounds.iheight))
            val pf = g.sizeLabel(elabel, bounds.iwidth, bounds.iheight)
            val column = model.getGroupByColumn(node)

            val headerFont = model.settings.getColumnSettings(column).headerFont!!

            elabel.setFont(headerFont)

            var size = pf.preferredSize

            val scaleX = (bounds.width.toFloat() / size.width.toFloat())
            val scaleY = (bounds.height.toFloat() / size.height.toFloat())

            val scale = min(scaleX, scaleY)

            // The font only ever grows. For a 12 pt font with a 60x15 preferred size in 300x45
            // bounds, scaleX is 5 and scaleY is 3, so the font becomes 36. When scale is below 1
            // the font stays at 12.
            val fontSize = getFontSize(headerFont).coerceAtLeast(getFontSize(headerFont) * scale)

            val foreground = model.settings.getColumnSettings(column).headerForeground
            val background = model.settings.getColumnSettings(column).headerEffectColor

            val derivedFont = deriveFontSize(headerFont, fontSize)

            elabel.setFont(derivedFont)
            elabel.setForeground(foreground!!)
            elabel.setBackground(background!!)
            // The preferred size is measured again because the font has changed.
            size = pf.preferredSize

            val shape = model.getShape(node)

            val position: Point2D? = if (shape is Arc2D) {
                AbstractLabeling.getCentroid(shape)
            } else {
                null
            }

            val rect: Rectangle = if (position != null) {
                var w = size.iwidth

                if (shape is Arc2D) {
                    val start = Point2D.Double(view.worldToScreenX(shape.startPoint.x), view.worldToScreenY(shape.startPoint.y))
                    val end = Point2D.Double(view.worldToScreenX(shape.endPoint.x), view.worldToScreenY(shape.endPoint.y))

                    // The straight-line distance between the arc's end points, in screen units,
                    // limits how wide the label may be.
                    val arcLength = start.distance(end)

                    w = min(arcLength.toInt(), w)
                }

                val h = size.iheight

                val x = (view.worldToScreenX(position.x) - w / 2)
                val y = (view.worldToScreenY(position.y) - h / 2)

                // Clipping keeps the label inside the node even when the centroid lies near its
                // edge.
                Rectangle(x, y, w, h).intersection(bounds)
            } else {
                bounds
            }
            g.paintLabel(elabel, rect.ix, rect.iy, rect.iwidth, rect.iheight)

            g.restore()
        }
    }

    override fun toString(): String {
        return "Expand"
    }

}
