/*
 * Paints nodes as flat shapes in pass 0 and as raised boxes in pass 1. In pass 0 every shape is
 * filled with the node colour; nodes excluded by filter or search get the view background, and
 * nothing is filled if that is null. In pass 1, unfiltered rectangular nodes get the rendered top
 * rectangle plus two darker side faces that join it to the base rectangle. paintBorder then
 * outlines unfiltered leaves in pass 0.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.color.MkColor
import org.mkui.color.MkColor2
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import com.zalrora.tagcloud.TextShape

open class FlatRendering : AbstractRendering() {

    /**
     * Controls both the pass 1 box outlines and the leaf outlines drawn by paintBorder.
     */
    var drawBorder: Boolean = true

    override fun <N, Row, Column> paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape): Boolean {
        val model = view.model!!

        if (pass == 0) {
            val color: MkColor? = if (model.filter.isFiltered(node) || model.search.isFiltered(node)) {
                view.getBackground()
            } else {
                model.getColor(node)
            }

            if (color != null) {

                g.setFill(color)
                // Outline text shapes are filled as glyph paths; other text is drawn as a string
                // whose baseline sits at the bottom of its bounds.
                if (shape is TextShape) {
                    if (shape.isTextOutline) {
                        g.fill(shape)
                    } else {
                        val bounds2D = shape.bounds2D
                        g.font = shape.font
                        g.fillText(shape.text, bounds2D.x.toFloat(), bounds2D.maxY.toFloat())
                    }
                } else {
                    g.fill(shape)
                }

            }

        } else if (pass == 1) {
            if (!model.filter.isFiltered(node) && !model.search.isFiltered(node)) {
                // Unfiltered nodes must have a non-null colour here, or the !! throws.
                val color = model.getColor(node)!!

                if (shape is Rectangle2D) {
                    val bottom = shape
                    // getRenderedShape must return a Rectangle2D for a rectangle, or the cast
                    // throws.
                    val top = getRenderedShape(view, model, node, shape) as Rectangle2D

                    g.setFill(color)
                    g.fillRect(top.x, top.y, top.width, top.height)

                    if (bounds.width > 1 && bounds.height > 1) {
                        val g2 = g.iGraphics

                        // Bottom face: a quad from the top rectangle's lower edge down to the base
                        // rectangle's lower edge.
                        g2.beginPath()
                        g2.moveTo(top.minX, top.maxY)
                        g2.lineTo(bottom.x, bottom.maxY)
                        g2.lineTo(bottom.maxX, bottom.maxY)
                        g2.lineTo(top.maxX, top.maxY)
                        g2.closePath()
                        g2.setColor(MkColor2.darker(color))
                        g2.fill()

                        // Right face: a quad from the top rectangle's right edge over to the base
                        // rectangle's right edge.
                        g2.beginPath()
                        g2.moveTo(top.maxX, top.maxY)
                        g2.lineTo(bottom.maxX, bottom.maxY)
                        g2.lineTo(bottom.maxX, bottom.minY)
                        g2.lineTo(top.maxX, top.minY)
                        g2.closePath()
                        g2.setColor(MkColor2.darker(color))
                        g2.fill()

                        if (drawBorder) {
                            g.setStroke(g.colorFactory.darkGray)
                            g.strokeRect(top.x, top.y, top.width, top.height)
                            g.strokeLine(top.minX.toInt(), top.maxY.toInt(), bottom.x.toInt(), bottom.maxY.toInt())
                            g.strokeLine(top.maxX.toInt(), top.maxY.toInt(), bottom.maxX.toInt(), bottom.maxY.toInt())
                            g.strokeLine(top.maxX.toInt(), top.minY.toInt(), bottom.maxX.toInt(), bottom.minY.toInt())
                        }

                    }


                }

            }
        }

        // Always reports the node as painted, including filtered nodes and passes other than 0 and
        // 1.
        return true

    }

    override fun <N, Row, Column> paintBorder(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape) {
        if (drawBorder && pass == 0 && bounds.width > 1 && bounds.height > 1) {
            val model = view.model!!

            if (model.hasNoChildren(node) && !model.filter.isFiltered(node) && !model.search.isFiltered(node)) {
                val columnSettings = model.settings.getColumnSettings(model.getGroupByColumn(node))
                val borderThickness = columnSettings.borderThickness.toFloat()
                // Text shapes are never outlined, and a thickness of 0 or less turns borders off
                // for that column.
                if (borderThickness > 0 && shape !is TextShape) {
                    g2.save()
                    g2.setLineWidth(borderThickness)

                    g2.setStroke(columnSettings.borderColor)
                    g2.stroke(shape)

                    g2.restore()
                }
            }
        }
    }

    override fun toString(): String {
        return "Flat"
    }

}
