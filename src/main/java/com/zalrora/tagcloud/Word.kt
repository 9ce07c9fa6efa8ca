package com.zalrora.tagcloud

/**
 * A word of the tag cloud, standing for one tree map node; words sort by size.
 */
interface Word<N> : Comparable<Word<N>?> {
    /**
     * Words compare against Word<N>?, so compareTo must accept a null word.
     */
    val treeMapNode: N

    /** Whether the two words' bounding boxes overlap at their current locations. */
    fun intersects(otherWord: Word<N>?): Boolean

    /** The word's shape in layout units, moved to its location. */
    fun getShapeForLayout(): TextShape

    fun setLocation(position: Point2d?)
}
