package com.zalrora

import com.macrofocus.common.properties.MutableProperties
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Lays the children of a parent out inside the parent's shape. The model visits the parents in
 * the order of [iterator], calls [depthFirstLayout] on each, then [breadthFirstLayout] from the
 * top down; the layout methods return true when the worker was cancelled.
 */
interface Algorithm {
    /** The algorithm's own tuning values, or null when it has none. */
    val properties: MutableProperties<String>?

    fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N>

    /**
     * The model calls this once per run for each distinct algorithm in use, with the full bounds,
     * before any parent is laid out.
     */
    fun <N, Row, Column> startLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>, root: N, worker: TreeMapWorker?)

    /** Runs bottom-up before any shape is known; a null [shape] asks the algorithm to size the parent. */
    fun <N, Row, Column> depthFirstLayout(
        shape: Shape?, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean

    /** Runs top-down: sets the shape of every child inside [shape]. */
    fun <N, Row, Column> breadthFirstLayout(
        shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean

    /**
     * Called once per run after every parent is laid out; a cancelled run never reaches it.
     */
    fun <N, Row, Column> finishLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>?, root: N)

    /** Whether the algorithm can lay children out inside [shape]. */
    fun isCompatible(shape: Shape?): Boolean

    /**
     * These tell the view whether labels may be drawn on leaves and on parents for this layout.
     */
    fun isRenderingLeafLabelsSupported(): Boolean

    fun isRenderingParentLabelSupported(): Boolean

    /** Whether parents are filled with their own colour rather than left to their children. */
    fun isColorParent(): Boolean

    /** Whether the children cover only the inside of their parent's shape. */
    fun isChildContained(): Boolean

    /** Whether the children fill the parent's whole area. */
    fun isSpaceFilling(): Boolean
}
