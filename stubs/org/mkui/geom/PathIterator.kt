// Stand-in for the maker's org.mkui.geom library: a small working replacement written from this project's callers.
package org.mkui.geom

/**
 * Walks the segments of an outline; segment codes are those of [java.awt.geom.PathIterator]
 * (0 move, 1 line, 2 quad, 3 cubic, 4 close).
 */
class PathIterator(internal val awt: java.awt.geom.PathIterator) {
    val isDone: Boolean
        get() = awt.isDone

    /** Fills [coords] with the current segment's points and returns its code. */
    fun currentSegment(coords: DoubleArray): Int = awt.currentSegment(coords)

    fun next() = awt.next()
}
