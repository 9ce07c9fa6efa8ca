package com.zalrora.tagcloud

import kotlin.math.cos
import kotlin.math.sin

/**
 * The spiral r = [spacing] * theta around the origin: successive turns lie 2 pi spacing apart.
 */
class ArchimedeanSpiral(private val spacing: Double) {
    /**
     * Radius grows linearly: spacing 2 at theta 2 pi gives about 12.57.
     */
    fun getRadius(theta: Double): Double = spacing * theta

    /** Sets [position] to the spiral's point at angle [theta]. */
    fun get(theta: Double, position: Point2d) {
        val r = getRadius(theta)
        // Fills [position] instead of returning a new point.
        position.set(r * cos(theta), r * sin(theta))
    }
}
