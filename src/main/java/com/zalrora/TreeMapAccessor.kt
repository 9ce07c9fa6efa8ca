package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Reads and writes the layout state of nodes of type N: the algorithms place children through it,
 * and TreeMapModel extends it.
 */
interface TreeMapAccessor<N> {
    /** The node's size, as the algorithms share the parent's area out by it. */
    fun getSize(node: N): Double

    /**
     * May be null, as setShape accepts null to leave a node out.
     */
    fun getShape(node: N): Shape?

    /** A null shape leaves the node out of the drawing. */
    fun setShape(node: N, shape: Shape?)

    /**
     * True for a leaf; the node may be null.
     */
    fun hasNoChildren(node: N?): Boolean

    /** Depth below the root, which is level 0. */
    fun getLevel(node: N): Int

    /** Bounds of the node's shape. */
    fun getBounds(node: N): Rectangle2D
}
