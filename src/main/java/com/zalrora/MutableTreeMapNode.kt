package com.zalrora

import org.mkui.color.MkColor
import org.mkui.geom.Shape

/**
 * [TreeMapNode] whose layout and colour the model writes while it groups, sizes, lays out and
 * colours the tree.
 */
interface MutableTreeMapNode<Column> : TreeMapNode<Column> {
    override var color: MkColor?
    override var size: Double
    override var shape: Shape?
    override var nestedShape: Shape?
    override var level: Int

    /**
     * Sum size written by the model while it sizes the tree; a parent keeps it for getSumSize.
     */
    fun setSumSize(value: Double)
}
