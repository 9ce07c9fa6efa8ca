/*
 * Supplies each tree-map node's stored color, casting generic elements to AbstractTreeMapNode
 * first.
 */
package com.zalrora

import org.mkui.color.ColorProvider
import org.mkui.color.MkColor

class AbstractTreeMapModelColorProvider internal constructor() : ColorProvider<Any> {
    override fun getColor(element: Any): MkColor {
        return getColor(element as AbstractTreeMapNode<*, *>)
    }

    fun getColor(node: AbstractTreeMapNode<*, *>): MkColor {
        // Throws if the node's color is null.
        return node.color!!
    }
}
