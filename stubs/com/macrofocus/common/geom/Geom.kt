// Stand-in for the maker's com.macrofocus.common.geom library: a small working replacement written from this project's callers.
package com.macrofocus.common.geom

/** A width and a height. */
data class Dimension(val width: Double, val height: Double) {
    constructor(width: Int, height: Int) : this(width.toDouble(), height.toDouble())

    val iwidth: Int get() = width.toInt()
    val iheight: Int get() = height.toInt()
}

/** Sizes that a laid-out component asks for. */
interface PreferredSize {
    val minimumSize: Dimension
    val preferredHeight: Double
    val preferredSize: Dimension
    val maximumSize: Dimension
}
