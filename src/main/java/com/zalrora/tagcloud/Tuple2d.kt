package com.zalrora.tagcloud

/**
 * A pair of coordinates, the base of [Point2d] and [Vector2d].
 */
open class Tuple2d(var x: Double, var y: Double) {
    /**
     * Changes this tuple in place, so a caller can reuse one point for every step.
     */
    fun set(x: Double, y: Double) {
        this.x = x
        this.y = y
    }

    override fun toString(): String = "($x, $y)"
}
