/*
 * Holds a 2D point on Tuple2d, where distance is the square root of distanceSquared.
 */
package com.zalrora.tagcloud

import kotlin.math.sqrt

class Point2d(x: Double, y: Double) : Tuple2d(x, y) {
    constructor() : this(0.0, 0.0)

    constructor(location: Point2d) : this(location.x, location.y)

    /**
     * From (0,0) to (3,4) this gives 9+16 = 25.
     */
    fun distanceSquared(p: Point2d): Double {
        val dX = x - p.x
        val dY = y - p.y
        return dX * dX + dY * dY
    }

    fun distance(p: Point2d): Double {
        return sqrt(this.distanceSquared(p))
    }
}
