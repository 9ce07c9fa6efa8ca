package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * How a treemap labels its nodes: the header space a parent keeps for its own label (taken off its
 * shape before its children are laid out), the parent headers and the label columns of the leaves.
 */
interface Labeling {
    /**
     * Returns the part of a parent's shape that is left for its children.
     */
    fun <N, Row, Column> subtract(model: TreeMapModel<N, Row, Column>?, shape: Shape?, node: N): Shape?

    /**
     * Space that the header of [parent] takes at the top of its child [node], in screen units.
     */
    fun <N, Row, Column> getTopHeaderSpacing(parent: N, node: N, view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>): Double

    /**
     * Height kept at the top of a parent for its header; the model may be null.
     */
    fun <N, Row, Column> getTopSpace(model: TreeMapModel<N, Row, Column>?): Double

    /**
     * Width kept at the left of a parent; the model may be null here too.
     */
    fun <N, Row, Column> getLeftSpace(model: TreeMapModel<N, Row, Column>?): Double

    /**
     * Draws the label columns inside a leaf.
     */
    fun <N, Row, Column> paintLeaf(g2: TGraphics, shape: Shape, bounds: Rectangle, node: N, view: TreeMapView<N, Row, Column>)

    /**
     * Draws the header of a parent during the given pass of the rendering.
     */
    fun <N, Row, Column> paintParent(g2: TGraphics, bounds: Rectangle, node: N, view: TreeMapView<N, Row, Column>, pass: Int, passes: Int)
}
