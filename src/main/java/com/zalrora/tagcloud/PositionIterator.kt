package com.zalrora.tagcloud

import org.mkui.geom.Shape

/**
 * Walks a rectangular spiral outwards from the origin: one step right, one down, two left, two up,
 * three right and so on. Horizontal steps are stretched by the aspect ratio of [shape], so the
 * cloud grows in the proportions of the area it will fill.
 */
class PositionIterator(shape: Shape) {
    /**
     * A shape with zero width or height falls back to an aspect of 1, so the steps never become
     * zero or infinite.
     */
    private val aspect: Double = shape.bounds2D.let { if (it.width > 0 && it.height > 0) it.width / it.height else 1.0 }
    private var step = 1.0
    private var x = 0.0
    private var y = 0.0
    private var direction = 0
    private var legLength = 1
    private var stepsOnLeg = 0

    /** Starts again at the origin with steps of [stepSize]. */
    fun resetIterator(stepSize: Double) {
        step = stepSize
        x = 0.0
        y = 0.0
        direction = 0
        legLength = 1
        stepsOnLeg = 0
    }

    /** Moves one step along the spiral and sets [position] to the new point. */
    fun getNextPosition(position: Point2d) {
        when (direction) {
            0 -> x += step * aspect
            1 -> y += step
            2 -> x -= step * aspect
            else -> y -= step
        }
        // Legs run 1, 1, 2, 2, 3, 3: right 1, down 1, left 2, up 2, right 3, and so on.
        if (++stepsOnLeg == legLength) {
            stepsOnLeg = 0
            direction = (direction + 1) % 4
            // the spiral widens after every second turn
            if (direction % 2 == 0) legLength++
        }
        position.set(x, y)
    }
}
