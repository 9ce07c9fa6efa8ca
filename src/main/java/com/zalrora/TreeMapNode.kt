/*
 * Exposes the per-cell state a treemap layout yields: geometry, color, sizes and depth, plus the
 * grouping column for the cell and for its children.
 */
package com.zalrora

import org.mkui.color.MkColor
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

interface TreeMapNode<Column> {

    val color: MkColor?

    val size: Double

    fun getSumSize(): Double

    val shape: Shape?

    val nestedShape: Shape?

    val bounds: Rectangle2D?

    val level: Int

    fun getGroupByColumn(): Column?

    fun getChildrenGroupByColumn(): Column?

    fun hasNoChildren(): Boolean

    fun isLeaf(): Boolean

}
