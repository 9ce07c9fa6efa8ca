package com.zalrora

/**
 * Offers the orderings; Size is the default, which with a descending direction gives the
 * squarified algorithms their largest children first.
 */
class OrderingFactory private constructor() {
    val default: Ordering
        get() = SIZE

    val orderings: List<Ordering>
        get() = listOf(SIZE, LABEL, NONE)

    companion object {
        val instance = OrderingFactory()

        val SIZE: Ordering = object : Ordering {
            // Stable sort, so children of equal size keep their incoming order. Any direction but
            // Ascending sorts largest first.
            override fun <N, Row, Column> order(model: TreeMapModel<N, Row, Column>, children: List<N>, direction: Ordering.SortOrder?): List<N> =
                if (direction == Ordering.SortOrder.Ascending) children.sortedBy { model.getSize(it) } else children.sortedByDescending { model.getSize(it) }

            override fun toString(): String = "Size"
        }

        val LABEL: Ordering = object : Ordering {
            // Sorts stably by label name; any direction but Ascending, null included, gives
            // descending.
            override fun <N, Row, Column> order(model: TreeMapModel<N, Row, Column>, children: List<N>, direction: Ordering.SortOrder?): List<N> =
                if (direction == Ordering.SortOrder.Ascending) children.sortedBy { model.getLabelName(it) } else children.sortedByDescending { model.getLabelName(it) }

            override fun toString(): String = "Label"
        }

        /** Keeps the order of the data frame's rows, whatever the direction. */
        val NONE: Ordering = object : Ordering {
            // Returns the same list, not a copy.
            override fun <N, Row, Column> order(model: TreeMapModel<N, Row, Column>, children: List<N>, direction: Ordering.SortOrder?): List<N> = children

            override fun toString(): String = "None"
        }
    }
}
