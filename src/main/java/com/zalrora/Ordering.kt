package com.zalrora

/**
 * Orders the children of a parent before they are laid out.
 */
interface Ordering {
    /** Returns [children] in this ordering's order, in [direction] (descending when null). */
    fun <N, Row, Column> order(model: TreeMapModel<N, Row, Column>, children: List<N>, direction: SortOrder?): List<N>

    /**
     * Anything but Ascending, null included, sorts descending in Size and Label.
     */
    enum class SortOrder {
        Ascending, Descending
    }
}
