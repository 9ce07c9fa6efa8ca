package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.color.MkColor
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * How the nodes of a treemap are painted: in which order and in how many passes, and what each
 * node, parent, border and label looks like. Shapes and bounds are in screen coordinates.
 */
interface Rendering {
    /**
     * Number of passes a frame is painted in; renderers loop from pass 0 up to this count.
     */
    fun <N, Row, Column> getPasses(model: TreeMapModel<N, Row, Column>): Int

    /**
     * Parents below [root] in the order they are painted during [pass].
     */
    fun <N, Row, Column> getParentOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N>

    /**
     * Nodes below [root] in the order they are painted during [pass].
     */
    fun <N, Row, Column> getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N>

    /**
     * Fills a node's shape; returns whether it painted.
     */
    fun <N, Row, Column> paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape): Boolean

    /**
     * Outlines a node; the leaf renderer calls it after the fill, so the border stays on top.
     */
    fun <N, Row, Column> paintBorder(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape)

    /**
     * For coloured leaves, called after the border and before the label.
     */
    fun <N, Row, Column> paintBackground(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape)

    fun <N, Row, Column> paintLabel(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape)

    fun <N, Row, Column> paintParent(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape)

    fun <N, Row, Column> paintParentBorder(g: TGraphics, node: N, bounds: Rectangle, shape: Shape, model: TreeMapModel<N, Row, Column>)

    /**
     * The shape may be null here, unlike in the other painting methods.
     */
    fun <N, Row, Column> paintParentHighlight(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape?)

    /**
     * The shape a node is drawn with, e.g. a leaf raised by its height value.
     */
    fun <N, Row, Column> getRenderedShape(view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>, node: N, shape: Shape): Shape

    /**
     * Colour behind a parent's nested children, or null.
     */
    fun <N, Row, Column> getNestingBackground(node: N, model: TreeMapModel<N, Row, Column>): MkColor?
}
