/*
 * Shows a tooltip popup for one node of a tree map view. It sizes itself by asking the renderer to
 * lay out the node at `preferredWidth`, and places itself beside the node inside the view. It
 * paints a rounded background and border, then the clipped renderer output. `showNode` is the
 * entry point: it stores the node, computes location and size, then shows or hides the shared
 * popup. The popup is built on the first read of `popup`, and setting `node` to null hides it.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.color.MkColor
import org.mkui.color.MkColor2
import org.mkui.geom.Point
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.Insets

/**
 * Abstract implementation of standard tool tip.
 *
 */
abstract class AbstractTreeMapToolTip<N, Row, Column>(
    protected var view: TreeMapView<N, Row, Column>
) : TreeMapToolTip<N, Row, Column> {
    override var node: N? = null
        set(value) {
            // Identity comparison, so assigning the same node again does nothing; only a change to
            // null hides the popup.
            if (field !== value) {
                field = value
                if (field == null) {
                    hidePopup()
                }
            }
        }

    // Created lazily on first access
    protected var popup: TreeMapPopup? = null
        /**
         * The first read calls `createPopup` and stores the result, so every later read, including
         * the null check in `showNode`, sees a non-null popup.
         */
        protected get() {
            if (field == null) {
                field = createPopup()
            }
            return field
        }

    open override var preferredWidth: Int = 230
    var renderer: ToolTipTreeMapRenderer<N, Row, Column> = ToolTipTreeMapRenderer()

    override fun getPreferredSize(g: TGraphics?): Dimension? {
        val model: TreeMapModel<N, Row, Column>? = view.model
        if (model != null && node != null) {
            // The renderer returns the bounds of the laid-out tooltip, and only the width and
            // height of those bounds are used.
            val rectangle: Rectangle? =
                renderer.drawToolTip(g, view, model, node!!, preferredWidth, leftShift, topShift, false)
            var size: Dimension? = null
            if (rectangle != null) {
                // Adds 1 plus both insets on each axis, e.g. a 200x80 rectangle gives a 205x85
                // size.
                size = Dimension(
                    rectangle.iwidth + 1 + insets.left + insets.right,
                    rectangle.iheight + 1 + insets.top + insets.bottom
                )
            }
            return size
        } else {
            return null
        }
    }

    /**
     * A new 2-pixel inset on every side is built on each access.
     */
    val insets: Insets
        get() {
            return Insets(2, 2, 2, 2)
        }

    protected val borderColor: MkColor?
        protected get() {
            val model: TreeMapModel<N, Row, Column> = view.model!!
            val probingColor: MkColor? = model.settings.probingColor
            // The probing color at half opacity; a null probing color means no border is stroked.
            return if (probingColor != null) MkColor2.alpha(probingColor, 0.5f) else null
        }

    override fun paintBackground(g: TGraphics) {
        val model: TreeMapModel<N, Row, Column> = view.model!!
        val color: MkColor? = model.settings.tooltipBackground
        if (color != null) {
            val xPosition: Int = insets.left
            val yPosition: Int = insets.top
            val width: Int = getWidth() - insets.left - insets.right
            val height: Int = getHeight() - insets.top - insets.bottom
            g.setFill(color)
            g.fillRoundRect(
                xPosition.toDouble(),
                yPosition.toDouble(),
                width.toDouble(),
                height.toDouble(),
                10.0,
                10.0
            )
            val borderColor: MkColor? = this.borderColor
            if (borderColor != null) {
                g.setStroke(borderColor)
                // The border is as thick as the left inset (2). It is offset by half that width so
                // the outer edge of the line starts at the popup edge.
                val lineWidth: Float = insets.left.toFloat()
                g.setLineWidth(lineWidth)
                val halfLineWidth: Float = lineWidth / 2
                g.strokeRoundRect(
                    halfLineWidth.toDouble(),
                    halfLineWidth.toDouble(),
                    width.toDouble(),
                    height.toDouble(),
                    10.0,
                    10.0
                )
            }
        }
    }

    override fun paintText(g: TGraphics) {
        val xPosition: Int = insets.left
        val yPosition: Int = insets.top
        val width: Int = getWidth() - insets.left - insets.right
        val height: Int = getHeight() - insets.top - insets.bottom
        g.save()
        g.translate(xPosition.toDouble(), yPosition.toDouble())
        // Clipping to the area inside the insets keeps the renderer's output off the border.
        g.clip(Rectangle2D.Double(0.0, 0.0, width.toDouble(), height.toDouble()))
        g.isAntialias = true
        renderer.paint(g, view, node, preferredWidth, leftShift, topShift, null)
        g.restore()
    }

    override fun getPopupLocation(): Point? {
        return popup?.anchor
    }

    protected fun createPopup(): TreeMapPopup {
        return DefaultTreeMapPopup(view)
    }

    @Synchronized
    open override fun showNode(node: N?) {
        // Re-showing the same node returns early, with no reposition or repaint.
        if (this.node !== node) {
            this.node = node
            val location: Point? = getPreferredLocation()
            val size: Dimension? = getPreferredSize(null)
            // The popup is positioned only when both a location and a size could be computed.
            if (location != null && size != null && popup != null) {
                showPopup(location.ix, location.iy)
            }
            if (node == null) {
                hidePopup()
            }
            popup?.repaint()
        }
    }

    fun getPreferredLocation(p: Point? = null): Point? {
        val model: TreeMapModel<N, Row, Column>? = view.model
        if (model != null) {
            var location: Point?
            if (node != null) {
                val rootNode: N = model.currentRoot!!
                val rootShape: Shape? = view.getRenderedShape(rootNode)
                // Without an explicit point, the tooltip anchors at the centre of the node's
                // rendered bounds; an unrendered node yields null.
                if (p == null) {
                    val nodeShape: Shape? = view.getRenderedShape(node!!)
                    location = if (nodeShape != null) {
                        Point(
                            nodeShape.bounds2D.centerX.toInt(),
                            nodeShape.bounds2D.centerY.toInt()
                        )
                    } else {
                        return null
                    }
                } else {
                    location = p
                }
                val xPos: Int = location.ix
                val yPos: Int = location.iy
                // A rendered root shape is required, although only the view size is used for the
                // bounds checks.
                if (rootShape != null) {
                    val preferredSize: Dimension? = getPreferredSize(null)
                    if (preferredSize != null) {
                        val width: Int = preferredSize.iwidth
                        val height: Int = preferredSize.iheight
                        val r: Rectangle = Rectangle(xPos + leftShift, yPos + topShift, width, height)
                        val d: Dimension = view.size
                        // Flip to the left or move up when the tool tip would leave the view
                        if (xPos > d.width - leftShift - width) {
                            r.ix = xPos - (width + leftShift)
                        }
                        if (yPos > d.height - height - topShift) {
                            r.iy = d.iheight - height - topShift
                        }
                        return Point(r.ix, r.iy)
                    }
                }
            }
        }
        return null
    }

    protected fun showPopup(x: Int, y: Int) {
        popup?.showPopup(x, y, view.component)
    }

    protected fun hidePopup() {
        popup?.hidePopup()
    }

    companion object {
        /**
         * Offsets, in pixels, from the anchor point to the tooltip's top-left corner.
         */
        protected const val topShift: Int = 7
        protected const val leftShift: Int = 20
    }
}
