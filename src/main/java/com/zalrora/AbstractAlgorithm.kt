/*
 * Gives the space-filling algorithms shared defaults for every Algorithm member except properties,
 * breadthFirstLayout and isCompatible, which subclasses supply; the start, bottom-up and finish
 * hooks do nothing.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Base of the space-filling algorithms: visits parents breadth first and does all its work in
 * breadthFirstLayout.
 */
abstract class AbstractAlgorithm : Algorithm {
    /**
     * Parents come in level order, from the root down.
     */
    override fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N> = model.breadthFirstIterator(root)

    override fun <N, Row, Column> startLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>, root: N, worker: TreeMapWorker?) {}

    /**
     * Returning false reports that the worker was not cancelled, so the model's bottom-up pass
     * goes on to the next parent.
     */
    override fun <N, Row, Column> depthFirstLayout(
        shape: Shape?, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean = false

    override fun <N, Row, Column> finishLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>?, root: N) {}

    override fun isRenderingLeafLabelsSupported(): Boolean = true

    override fun isRenderingParentLabelSupported(): Boolean = true

    override fun isColorParent(): Boolean = false

    override fun isChildContained(): Boolean = true

    override fun isSpaceFilling(): Boolean = true
}
