package com.zalrora

/**
 * Told when the model's table changes and when a run of the model has regrouped, laid out or
 * recoloured the tree.
 */
interface TreeMapListener {
    fun tableModelChanged()

    /**
     * [event] tells whether shapes changed or only colours and look.
     */
    fun treeMapChanged(event: TreeMapEvent)
}
